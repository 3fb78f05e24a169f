/*
 * Converts a tab-separated subnetwork table into a space-separated file under the results
 * directory, keeping the first three columns of each row after the header.
 */
package be.jalberel.result.files

import java.io.FileWriter
import java.nio.file.Path

import scala.io.Source

class Sif(resultsDirectory: Path){
  def write(subnetworkPath: Path): Unit ={
    val outputFile = resultsDirectory.resolve("resulting_networks/highestScoringSubnetwork.sif")
    val sifWriter = new FileWriter(outputFile.toString)

    val subnetworkStream = Source.fromFile(subnetworkPath.toFile)
    val subnetworkInteractions = subnetworkStream.getLines
    // the first line is the header, not an interaction
    subnetworkInteractions.drop(1).foreach(line => {
      val splitted = line.split("\t")
      // A row "A\tpp\tB\t0.5" becomes "A pp B"; a row with fewer than three columns throws here.
      sifWriter.write(splitted(0) + " " + splitted(1) + " " + splitted(2) + "\n")
    })
    subnetworkStream.close
    sifWriter.close()
  }
}
