/*
 * Declares the result cache class, which has no fields or methods.
 */
package be.jalberel.ddnnf.cache

class DDNNFResultCache {

}
