/*
 * Picks the solution network file in the results directory whose first line ends with the largest
 * score, and copies its lines into resulting_networks. highestScoringSubnetwork does the selection
 * and reading, and writeHighestScoringSubnetwork calls it and writes the result out.
 */
package be.jalberel.result.files

import java.io.{File, FileWriter}
import java.nio.file.Path

import scala.io.Source

class HighestScoringSubnetwork(resultsDirectory: Path) {

  def writeHighestScoringSubnetwork(): Unit ={
    val outputFile = resultsDirectory.resolve("resulting_networks/highestScoringSubnetwork.network")
    // FileWriter creates no directories, so resulting_networks must already exist under the
    // results directory.
    val highestScoringSubnetworkWriter = new FileWriter(outputFile.toString)

    try this.highestScoringSubnetwork.foreach(interaction =>{
      highestScoringSubnetworkWriter.write(interaction + "\n")
    }) finally highestScoringSubnetworkWriter.close()
  }

  def highestScoringSubnetwork: List[String] = {
    val solutionSubNetworks = new File(resultsDirectory.toString)
      .listFiles.filter(file => file.toString.contains(".network"))

    // the score of a network is the last token on its first line
    val scoreList = for (network <- solutionSubNetworks) yield {
      val networkStream = Source.fromFile(network)
      val networkScore = networkStream.getLines.next.split(" ").last.toDouble
      networkStream.close
      (networkScore, network.toString)
    }
    // The sort is ascending, so the last entry is the best: scores 1.5, 3.2 and 2.0 pick the 3.2
    // file. With no .network file present, last throws.
    val sortedScoreList = scoreList.sortBy(_._1)
    val bestScoringSubnetwork = new File(sortedScoreList.last._2)
    val bestScoringSubnetworkStream = Source.fromFile(bestScoringSubnetwork)
    val highestScoringSubnetwork = bestScoringSubnetworkStream.getLines.toList
    bestScoringSubnetworkStream.close
    highestScoringSubnetwork
  }
}
