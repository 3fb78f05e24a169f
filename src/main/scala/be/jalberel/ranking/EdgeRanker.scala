/*
 * Reads every result directory under the output directory that holds a
 * highestScoringSubnetwork.network file, and gives each interaction the largest edge cost among
 * the networks that contain it. The edge cost is the part of the parent directory's name after
 * "edgeCost_".
 */
package be.jalberel.ranking

import java.nio.file.{Path, Paths}

import be.jalberel.result.network.Network
import be.jalberel.utilities.RecursiveResultsFinder

import scala.collection.mutable
import scala.language.implicitConversions

class EdgeRanker(outputDirectory: Path) {
  implicit def richStringPath(string: String): Path = Paths.get(string)

  def getRankedEdges(): List[(String, Double)] = {
    val ranksMap = new mutable.HashMap[(String, String, String, String), Double]()
    val results = new RecursiveResultsFinder().getResultDirectories(outputDirectory, ".*highestScoringSubnetwork.network")
    val resultIterator = results.toSet.iterator
    while (resultIterator.hasNext) {
      val result = resultIterator.next()
      val network = Network.read(result.resolve("highestScoringSubnetwork.network"))
      // the edge cost is encoded in the name of the parent directory
      val score = (result.getParent.getFileName.toString split "edgeCost_")(1).toDouble
      network.interactions.foreach(interaction => {
        val key = (interaction.from, interaction.typ, interaction.to, interaction.direction.name())
        // A new key, or a higher score, replaces the stored score, so a key seen at costs 0.5 and
        // 2.0 keeps 2.0.
        if (!ranksMap.contains(key) || score > ranksMap(key)) {
          ranksMap.put(key, score)
        }
      })
    }
    // The output text orders fields as from, to, type, direction, which differs from the key's
    // tuple order.
    ranksMap.map(entry => entry._1._1 + "\t" + entry._1._3 + "\t" + entry._1._2 + "\t" + entry._1._4 -> entry._2).toList
  }

}
