package be.velredor.QTL.pathWeighting

/**
 * Weights mutations by their functional score.
 *
 * Each line is "gene<TAB>score<TAB>population[<TAB>extra]"; scores that are NA or empty are left
 * out. Without any numeric score every mutation weighs 1.
 */
class FunctionalWeighting(functionalScoreData: Set[String]) {

  val functionalScores: List[Double] = functionalScoreData.toList.map(_.split("\t")(1)).filter(score => score != "NA" && score != "").map(_.toDouble)

  private val maximumScore = if (functionalScores.isEmpty) 1.0 else functionalScores.max

  val meanFunctionalData: Double = if (functionalScores.isEmpty) 1.0 else functionalScores.sum / functionalScores.size

  def calculateProbabilityForFunctionalData(functionalScore: Double): Double = functionalScore / maximumScore
}
