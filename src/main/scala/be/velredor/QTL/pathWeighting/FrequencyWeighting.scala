package be.velredor.QTL.pathWeighting

/**
 * Weights mutations by their frequency increase relative to the largest increase in their population.
 *
 * Each line is "gene<TAB>increase<TAB>population". Increases below freqCutoff are taken as
 * measurement error and counted as freqCutoff.
 */
class FrequencyWeighting(freqIncreaseData: Set[String], populations: Set[String], freqCutoff: Double) {

  private val increases: List[(String, Double)] = freqIncreaseData.toList.map { line =>
    val splitted = line.split("\t")
    splitted(2) -> splitted(1).toDouble
  }

  val meanFrequencyData: Double = increases.map(_._2).sum / increases.size

  private val maximumPerPopulation: Map[String, Double] =
    populations.map(population => population -> increases.filter(_._1 == population).map(_._2).max).toMap

  def calculateProbabilityForFreqDataPerLine(population: String, frequencyIncrease: Double): Double =
    math.min(1.0, math.max(frequencyIncrease, freqCutoff) / maximumPerPopulation(population))
}
