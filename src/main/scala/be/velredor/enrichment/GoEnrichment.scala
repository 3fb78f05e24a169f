/*
 * Declares an empty class in the enrichment package.
 */
package be.velredor.enrichment

class GoEnrichment {

}
