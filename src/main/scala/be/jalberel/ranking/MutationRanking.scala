/*
 * Loads mutation names, one per line, from several files into one set. It then scans a
 * tab-separated weighted network, skipping its header line. Each mutated node in column 0 or 2
 * keeps the highest column-4 weight seen. The nodes are ranked by that weight, highest first, and
 * can be renamed through an optional map.
 */
package be.jalberel.ranking

import java.nio.file.Path

import scala.collection.mutable
import scala.io.Source

class MutationRanking(mutations : List[Path], weightedNetwork : Path, nodeNameConversionMap : Map[String,String] = null) {
  val allMutations =
    mutations.flatMap(mutationFilePath => {
      val mutationFileStream = Source.fromFile(mutationFilePath.toFile)
      val lines = mutationFileStream.getLines().toList
      mutationFileStream.close()

      lines
    }).toSet

  def rankMutations : List[(String, Int)] = {
    val annotatedNodes = mutable.Map[String,Double]()
    def checkMutation(s: String, splitted: Array[String]) = {
      if (allMutations.contains(s)) {
        val valueFirstNode = annotatedNodes.getOrElse(s, -1.0)
        // -1.0 marks an unseen node, so a stored weight of -1.0 is replaced by any later weight.
        if (valueFirstNode == -1 || splitted(4).toDouble > valueFirstNode) {
          annotatedNodes.put(s, splitted(4).toDouble)
        }
      }
    }

    val weightedNetworkStream = Source.fromFile(weightedNetwork.toFile)
    val weightedNetworkLines = try weightedNetworkStream.getLines().toList finally weightedNetworkStream.close()
    weightedNetworkLines.drop(1).map(line => {
      val splitted = line.split("\t")
      checkMutation(splitted(0), splitted)
      checkMutation(splitted(2), splitted)
    })

    val tuples: List[(String, Double)] = annotatedNodes.toList
    var n = 0
    var previousEntry = -1.0
    // mutations with equal scores share the same rank
    var rankedTupleList = tuples.sortBy(tuple => tuple._2).reverse.map(entry => {
      if (previousEntry == entry._2) {
        entry._1 -> n
      } else {
        n = n+1
        previousEntry = entry._2
        entry._1 -> n
      }
    })

    // With no map, names stay as read; names missing from the map also keep their own value.
    if (nodeNameConversionMap != null) {
      rankedTupleList = rankedTupleList.map(entry => {
        nodeNameConversionMap.getOrElse(entry._1, entry._1) -> entry._2
      })
    }

    rankedTupleList
  }
}
