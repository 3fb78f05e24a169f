/*
 * Defines weight lookups keyed by a single gene name or by a pair of names.
 */
package be.ixtero.editor.weight

trait NetworkWeight[X] {
  def calculateProbabilityFor(n: X): Double
}
trait GeneNetworkWeight extends NetworkWeight[String]
trait InteractionNetworkWeight extends NetworkWeight[(String, String)]
