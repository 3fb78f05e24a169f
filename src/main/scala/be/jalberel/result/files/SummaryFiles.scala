/*
 * Reads every .network file in the results directory once, at construction, and writes three
 * summaries under results_summary. They cover how often each interaction recurs across solutions,
 * the spread of scores with Jaccard similarities, and per-network size and score metrics. All
 * three methods share the parsed solutionSubNetworks list, so files added after construction are
 * not seen.
 */
package be.jalberel.result.files

import java.nio.file.{Files, Path}

import be.jalberel.result.network.{Interaction, Network}
import be.jalberel.utilities.JacardCoefficientCalculator
import org.apache.commons.math3.stat.StatUtils._
import org.apache.commons.math3.util.FastMath.sqrt

import scala.collection.JavaConversions._

class SummaryFiles(resultsDirectory: Path) {

  /**
   * Pairs each parsed Network with its file name, taken as the text after the last backslash; a
   * path without backslashes keeps its full string.
   */
  val solutionSubNetworks = {
    val directoryStream = Files.newDirectoryStream(resultsDirectory)
    try directoryStream.filter(p => p.toString.endsWith(".network")).map(network => Network.read(network) -> network.toString.split("\\\\").last).toList
    finally directoryStream.close()
  }
  val allInteractions = solutionSubNetworks.map(p => p._1.interactions).flatten.toSet

  def createNetworkComparisonFile(): Unit = {
    // counts in how many solutions each interaction occurs
    val map = scala.collection.mutable.Map[Interaction, Int]()
    // Seeding every interaction with zero lets the increment below read map(interaction) without a
    // missing-key error.
    allInteractions.foreach(interaction => map.put(interaction, 0))
    solutionSubNetworks.foreach(subnetwork =>
      subnetwork._1.interactions.foreach(interaction => map.put(interaction, map(interaction)+1))
    )

    val outWriter = Files.newBufferedWriter(resultsDirectory.resolve("results_summary/comparison.txt"))
    // Each line gives the interaction, then the fraction of solutions that contain it: an
    // interaction present in 3 of 4 networks gives 0.75. Line order follows the hash map, not the
    // input.
    outWriter.write(map.map(x => s"${x._1.from} ${x._1.typ} ${x._1.to} ${x._1.direction.name}\t${x._2/solutionSubNetworks.size.toDouble}").mkString("\n"))
    outWriter.close()
  }

  def createSolutionStabilityFile(): Unit ={
    val solutionSimilarityWriter = Files.newBufferedWriter(resultsDirectory.resolve("results_summary/solutionStability.txt"))
    // StatUtils.variance is the bias-corrected sample variance, dividing by n minus 1.
    val standardDeviation = sqrt(variance(solutionSubNetworks.map(p => p._1.score).toArray))
    val mean = solutionSubNetworks.map(p => p._1.score).toList.sum/solutionSubNetworks.size
    val jacardCoefficientNodeBasedData = JacardCoefficientCalculator.jacardCoefficientNodeBased(solutionSubNetworks)
    solutionSimilarityWriter.write("Standard deviation of the scores of the solutions is " + standardDeviation + " and mean is " + mean + "\n\n")
    solutionSimilarityWriter.write("Mean gene jaccard coefficient is " + jacardCoefficientNodeBasedData._2 + "\n\n" )
    solutionSimilarityWriter.write("Gene Jaccard coefficient \n" + jacardCoefficientNodeBasedData._1 + "\n\n")
    solutionSimilarityWriter.write("Interaction Jaccard coefficient\n" +JacardCoefficientCalculator.jacardCoefficientEdgeBased(solutionSubNetworks) + "\n")
    solutionSimilarityWriter.close()
  }

  def createNetworkMetricsFile(): Unit = {
    val networkMetricsWriter = Files.newBufferedWriter(resultsDirectory.resolve("results_summary/networkMetrics.txt"))
    networkMetricsWriter.write(List("NETWORK_NAME", "SCORE", "NODE_SIZE", "EDGE_SIZE", "SCORE_DENSITY").mkString("\t") + "\n")
    networkMetricsWriter.write(
      solutionSubNetworks.map(network => List(network._2, network._1.score, network._1.genesSize, network._1.interactionSize, network._1.score/network._1.interactionSize).mkString("\t")).mkString("\n")
    )
    networkMetricsWriter.close()
  }

}
