/*
 * Writes scored edges to a tab-separated weighted network file under the results directory, with a
 * fixed header line first.
 */
package be.jalberel.result.files

import java.io.FileWriter
import java.nio.file.Path

class WeightedSubnetwork(resultsDirectory: Path) {

  def writeWeightedSubnetwork(weightedEdges: List[(String, Double)]): Unit = {
    val outputFile = resultsDirectory.resolve("resulting_networks/resultingSubnetwork.weightednetwork")
    val weightedNetworkWriter = new FileWriter(outputFile.toString)
    weightedNetworkWriter.write("# Score is NA\n")
    weightedEdges.foreach(edge => {
      // Each key needs at least four tab-separated fields, or the indexing below throws.
      val splitted = edge._1.split("\t")
      val from = splitted(0)
      val to = splitted(1)
      val edgetype = splitted(2)
      val direction = splitted(3)
      val edgeWeight = edge._2
      // Columns are reordered, so key "A\tB\tpp\tdown" with weight 0.5 becomes
      // "A\tpp\tB\tdown\t0.5".
      weightedNetworkWriter.write(from + "\t" + edgetype + "\t" + to + "\t" + direction + "\t" + edgeWeight + "\n")
    })
    weightedNetworkWriter.close()
  }
}
