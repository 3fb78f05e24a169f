/*
 * Writes gene ranks to resulting_networks/rankedMutations.txt, one line per pair in list order, as
 * the name, a tab and the rank; for example ("A", 1) becomes A, tab, 1.
 */
package be.jalberel.result.files

import java.io.FileWriter
import java.nio.file.Path

class MutatedGenesRanks(resultsDirectory: Path){

  def ranksWriter(ranks: List[(String, Int)]): Unit ={
    val outputFile = resultsDirectory.resolve("resulting_networks/rankedMutations.txt")
    val rankWriter = new FileWriter(outputFile.toString)
    for(rank <- ranks){
      rankWriter.write(
        rank._1 + "\t" +
          rank._2 + "\n"
      )
    }
    rankWriter.close()
  }
}
