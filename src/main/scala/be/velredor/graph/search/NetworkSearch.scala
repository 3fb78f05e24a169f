/*
 * Declares the search contract that returns the best n paths from a start gene to target genes.
 */
package be.velredor.graph.search

import be.velredor.graph._

abstract class NetworkSearch(expander: PathExpander, pathdefinition: PathDefinition) {
  def findNBestPathsIAMBEE(pathlength: Int, n: Int, from: String, conditionFromGene: String, mutatedGenesMap: Map[(String, String), Double], conditions: Set[String], tos: String*): List[Path]
}
