package be.velredor.QTL.pathWeighting

import java.io.File

import scala.io.Source

class MutatorOutlierWeighting(mutatedGenes: Set[String], outlierPopulationsFileLocation: String, strains: Set[String], mutRateParam: Double) {

  val numberOfMutationsPerStrain = scala.collection.mutable.Map[String, Double]()
  for (strain <- strains) {
    // Only entries containing a tab are counted; the second tab-separated field is the strain, and
    // strains with no entries get 0.
    val numberOfMutationsInStrain = mutatedGenes.filter(s => s contains "\t").count(_.split("\t")(1) == strain)
    numberOfMutationsPerStrain.put(strain, numberOfMutationsInStrain.toDouble)
  }
  val median = calculateMedian(numberOfMutationsPerStrain.values.toSeq)

  // When more than half the strains share the median count the MAD is 0; the mean absolute
  // deviation, times 1.253314 * 0.6745, stands in for it then.
  val deviation = {
    val mad = calculateMAD(numberOfMutationsPerStrain.values.toSeq, median)
    if (mad != 0) mad else numberOfMutationsPerStrain.values.map(x => math.abs(x - median)).sum / numberOfMutationsPerStrain.size * 1.253314 * 0.6745
  }

  //modified Z-score per strain: 0.6745 * (x - median) / MAD, 0 for a strain at the median
  val modifiedZScores = numberOfMutationsPerStrain.map(element => (element._1, if (element._2 == median) 0.0 else (0.6745 * (element._2 - median)) / deviation))

  def calculateOutlierWeighting: scala.collection.mutable.Map[String, Double] = {
    if (outlierPopulationsFileLocation != "") {
      // An empty file means no strain is down-weighted: every weight is 1.0.
      val outlierSource = Source.fromFile(new File(outlierPopulationsFileLocation))
      val outlierLines = try outlierSource.getLines().toSet finally outlierSource.close()
      if (outlierLines.isEmpty) {
        modifiedZScores.map(element => (element._1, 1.0))
      }
      else {
        //only the populations listed in the file can be down-weighted
        modifiedZScores.map(element =>
          if (outlierLines.contains(element._1)) {
            // A listed strain with z above 3.5 gets mutRateParam / z, e.g. 2.0 / 5 = 0.4.
            if ((1 / element._2) < 1 && element._2 > 3.5) (element._1, mutRateParam / element._2)
            else (element._1, 1.0)
          } else (element._1, 1.0))
      }
    }
    else {
      // Without a file, every strain is judged by the 3.5 threshold.
      modifiedZScores.map(element =>
        if (element._2 > 3.5) (element._1, mutRateParam / element._2)
        else (element._1, 1.0))
    }
  }

  //calculates the median of a list, sorting it first.
  def calculateMedian(s: Seq[Double]) = {
    // E.g. [1,3,5,7] splits into [1,3] and [5,7], giving (3+5)/2 = 4; [1,3,5] gives 3.
    val (lower, upper) = s.sortWith(_ < _).splitAt(s.size / 2)
    if (s.size % 2 == 0) (lower.last + upper.head) / 2.0 else upper.head
  }

  //Median absolute deviations from the sample median
  def calculateMAD(s: Seq[Double], medianValue: Double) = {
    val adjustedSequence = s.map(element => math.abs(element - medianValue))
    calculateMedian(adjustedSequence)
  }

}
