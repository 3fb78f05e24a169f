/*
 * Computes one weight per (population, gene) pair from tab-separated mutation lines. Each
 * mutation's weight is its functional-score probability times its frequency-increase probability
 * times its population's mutator-outlier correction. When a pair appears more than once, only its
 * largest weight is kept.
 */
package be.velredor.QTL.pathWeighting

class WeightsPerGeneCalculator(functionalScoreData: Set[String], freqIncreaseData: Set[String], mutatedGenes: Set[String], functionalDataWeighting: FunctionalWeighting, frequencyDataWeighting: FrequencyWeighting, mutatorOutlierValues: scala.collection.mutable.Map[String, Double]) {

  //filter out the functional scores which are not applicable (NA) or empty
  val functionalScores = functionalScoreData.filter { entry =>
    // Lines whose second field is NA or empty are dropped. The remaining fields are read as gene,
    // score and population, and the map is keyed by (gene, population).
    val splitted = entry.split("\t");
    splitted(1) != "NA" && splitted(1) != ""
  }
    .map { element =>
      val splitted = element.split("\t")
      val gene = splitted(0)
      val line = splitted(2)
      val functionalScore = splitted(1).toDouble
      ((gene, line), functionalScore)
    }.toMap

  //not only load the average frequencies, also load the changes in frequencies
  val frequencyIncreases = freqIncreaseData.map { element =>
    val splitted = element.split("\t")
    val gene = splitted(0)
    val line = splitted(2)
    val frequencyIncrease = splitted(1).toDouble
    ((gene, line), frequencyIncrease)
  }.toMap

  //kies bewuste default waarde: het gemiddelde!
  def calculateWeightsPerGene: scala.collection.mutable.Map[(String, String), Double] = {
    val weightsPerGene = scala.collection.mutable.Map[(String, String), Double]()

    for (mutation <- mutatedGenes) {
      val splitted = mutation.split("\t")
      val population = splitted(1)
      val gene = splitted(0)

      // A pair with no score or frequency entry falls back to that weighting's mean.
      val functionalScore = functionalScores.getOrElse((gene, population), functionalDataWeighting.meanFunctionalData)
      val frequencyIncrease = frequencyIncreases.getOrElse((gene, population), frequencyDataWeighting.meanFrequencyData)

      val functionalWeight = functionalDataWeighting.calculateProbabilityForFunctionalData(functionalScore)
      val frequencyWeight = frequencyDataWeighting.calculateProbabilityForFreqDataPerLine(population, frequencyIncrease)
      // Every population in mutatedGenes needs an entry here, or Map.apply throws
      // NoSuchElementException.
      val correctionForLine = mutatorOutlierValues(population)
      val mutationWeight = functionalWeight * frequencyWeight * correctionForLine 

      // The result map is keyed (population, gene), the reverse of the score maps. Duplicate
      // mutations keep the maximum, so weights of 0.2 and then 0.5 store 0.5.
      if (weightsPerGene.get(population, gene).isDefined) {
        if (weightsPerGene((population, gene)) < mutationWeight)
          weightsPerGene.put((population, gene), mutationWeight)
      } else {
        weightsPerGene.put((population, gene), mutationWeight)
      }

    }
    weightsPerGene
  }

}
