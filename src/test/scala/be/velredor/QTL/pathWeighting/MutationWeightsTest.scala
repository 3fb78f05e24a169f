/*
 * Checks MutatorOutlierWeighting and WeightsPerGeneCalculator on made-up mutation lists with
 * hand-computed expected weights. The genes helper turns counts per population into
 * "g<i>\t<population>" lines, and outlierWeights builds the weighting with cutoff 3.0 and an
 * optional file of listed outliers.
 */
package be.velredor.QTL.pathWeighting

import be.TestFiles.write
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}

import scala.annotation.meta.getter

class MutationWeightsTest {
  @(Rule @getter) val folder = new TemporaryFolder

  // mutations per population: P1 20, P2 1, P3 2, P4 3, P5 2; median 2, MAD 1
  private val counts = Map("P1" -> 20, "P2" -> 1, "P3" -> 2, "P4" -> 3, "P5" -> 2)
  /**
   * For example, P2 -> 1 gives the single line "g1\tP2". Because the result is a Set, each
   * population contributes exactly n lines.
   */
  private def genes(counts: Map[String, Int]) = counts.flatMap { case (population, n) => (1 to n).map(i => s"g$i\t$population") }.toSet
  private val mutatedGenes = genes(counts)
  /**
   * The modified z-score of P1 is 0.6745 * (20 - 2) / MAD 1, about 12.14, so its expected weight
   * is 3.0 / 12.14, about 0.247.
   */
  private val zScoreP1 = 0.6745 * 18

  private def outlierWeights(file: String, mutatedGenes: Set[String] = mutatedGenes) =
    new MutatorOutlierWeighting(mutatedGenes, file, counts.keySet, 3.0).calculateOutlierWeighting

  @Test def outliersAreWeightedDownByZScoreOrOnlyWhenListed(): Unit = {
    val byZScore = outlierWeights("")
    assertEquals(3.0 / zScoreP1, byZScore("P1"), 1e-9)
    assertEquals(Set(1.0), (byZScore - "P1").values.toSet)

    // Listing P4 does not down-weight P1, and an empty list leaves every weight at 1.0. This shows
    // that a given file restricts down-weighting to the listed populations.
    assertEquals(3.0 / zScoreP1, outlierWeights(write(folder.getRoot.toPath, "p1.txt", "P1\n").toString)("P1"), 1e-9)
    assertEquals(1.0, outlierWeights(write(folder.getRoot.toPath, "p4.txt", "P4\n").toString)("P1"), 1e-9)
    assertEquals(Set(1.0), outlierWeights(write(folder.getRoot.toPath, "empty.txt", "").toString).values.toSet)

    // P1 20, the others 2: MAD 0, so the mean absolute deviation 3.6 stands in
    val mostAtTheMedian = outlierWeights("", genes(counts.map { case (population, n) => population -> (if (population == "P1") 20 else 2) }))
    // 3.0 * 1.253314 * 3.6 / 18 is about 0.752, still below 1 because P1's deviation of 18 is far
    // above the spread.
    assertEquals(3.0 * 1.253314 * 3.6 / 18, mostAtTheMedian("P1"), 1e-9)
    assertEquals(Set(1.0), (mostAtTheMedian - "P1").values.toSet)
  }

  @Test def geneWeightMultipliesFunctionalFrequencyAndOutlierWeights(): Unit = {
    val functional = Set("A\t0.8\tP1", "B\tNA\tP1", "A\t0.4\tP2")
    val frequency = Set("A\t30\tP1", "B\t60\tP1", "A\t0.5\tP2")
    val weighting = new FrequencyWeighting(frequency, Set("P1", "P2"), 1.0)
    // The outlier weights are passed in directly: 1.0 for P1 and 0.5 for P2.
    val weights = new WeightsPerGeneCalculator(functional, frequency, Set("A\tP1", "B\tP1", "A\tP2"),
      new FunctionalWeighting(functional), weighting, scala.collection.mutable.Map("P1" -> 1.0, "P2" -> 0.5)).calculateWeightsPerGene

    // The expected 0.5 fits a functional weight of 0.8 over the largest 0.8 (1.0), a frequency
    // weight of 30 against the largest 60 (0.5), and P1's outlier weight of 1.0.
    assertEquals(1.0 * 0.5, weights(("P1", "A")), 1e-9)
    // NA takes the mean score 0.6, divided by the largest 0.8
    assertEquals(0.75 * 1.0, weights(("P1", "B")), 1e-9)
    // an increase under the cutoff counts as the cutoff, and a weight is at most 1
    assertEquals(0.5 * 1.0 * 0.5, weights(("P2", "A")), 1e-9)
  }
}
