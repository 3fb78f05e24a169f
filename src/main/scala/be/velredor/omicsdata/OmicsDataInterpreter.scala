/*
 * Loads a gene network from a file and builds per-gene vectors from omics files: one mutation flag
 * per distinct column-6 value of a tab-separated file, and one differential-expression value per
 * comma-separated file, with "false" marking a missing gene. Each builder rereads its files once
 * for every network gene. getMeanDiffexpressionValue reduces such an expression vector to one
 * value.
 */
package be.velredor.omicsdata

import java.nio.file.Path

import be.jalberel.result.network.Network

import scala.collection.mutable
import scala.io.Source

/**
 * getMutationData needs mutationFile and getDiffExpressionData needs expressionDataFilesPaths;
 * both default to null.
 */
class OmicsDataInterpreter(subnetworkPath : Path, val mutationFile: Path = null, val expressionDataFilesPaths : List[Path] = null) {

  val network = Network.read(subnetworkPath)

  def getMutationData : Map[String, List[Boolean]] = {
    network.genes.map((node: String) => {
      var mutationList: List[Boolean] = Nil
      // tab-separated file with a header row; entries are grouped by column 6, column 1 holds the gene
      val mutationSource = Source.fromFile(mutationFile.toFile)
      val sortedMutationData = try mutationSource.getLines().drop(1).toList.sortBy(_.split("\t")(6)) finally mutationSource.close()

      // One Boolean per distinct column-6 value, in sorted order.
      val lines = sortedMutationData.map(_.split("\t")(6)).distinct

      lines.foreach((line: String) => {
        // Gathers the column-1 genes of every entry in this group; e.g. groups A and B with the
        // gene only in B give [false, true].
        val mutationsInLine = for (entry <- sortedMutationData if entry.split("\t")(6).equals(line)) yield entry.split("\t")(1)

        if (mutationsInLine.contains(node)) {
          mutationList = mutationList :+ true
        }
        else {
          mutationList = mutationList :+ false
        }
      })
      node -> mutationList
    }).toMap
  }

  def getDiffExpressionData: mutable.Map[String, List[String]] = {
    val expressionData = mutable.Map[String, List[String]]()
    network.genes.foreach((node: String) => {
      var expressionList: List[String] = Nil
      for (path <- this.expressionDataFilesPaths) {
        val diffExpressionFileStream = Source.fromFile(path.toFile)
        // each line is "gene,value"
        val diffExpressionData = diffExpressionFileStream.getLines().toList.map(entry => {
          // With repeated genes in one file, toMap keeps the last line's value.
          val splitted = entry.split(",")
          splitted(0) -> splitted(1)
        }).toMap
        diffExpressionFileStream.close()

        if (diffExpressionData.keys.toList.contains(node)) {
          expressionList = expressionList :+ diffExpressionData.get(node).get
        }
        else {
          expressionList = expressionList :+ "false"
        }
      }
      expressionData.put(node, expressionList)
    })
    expressionData
  }

  def getMeanDiffexpressionValue(diffExpressionValues : List[String]) : String = {
    val nonFalseValues = diffExpressionValues.filter(x => (x == null || (!x.equals("false"))))
    // Skips "false" entries, so ["1.0", "false", "3.0"] averages to "2.0"; an empty or all-"false"
    // list gives "false".
    if (nonFalseValues.isEmpty) {
      "false"
    }
    else {
      (nonFalseValues.map(_.toDouble).sum / nonFalseValues.size).toString
    }
  }
}
