/*
 * Weights each gene of a network by its out-degree. A discrete power law is fitted to all
 * out-degrees, and a decreasing sigmoid centred on the fit's 10% quantile maps each degree to a
 * weight, floored at cutoff. The map is built once at construction and then only read.
 */
package be.ixtero.editor.weight.gene

import be.velredor.graph.Network
import be.ixtero.editor.weight.GeneNetworkWeight
import nl.peterbloem.powerlaws.Discrete
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics

import scala.collection.JavaConverters._

class SigmoidalDegreeWeight(network: Network, cutoff: Double) extends GeneNetworkWeight {
  private def instantiate(network: Network): Map[String, Double] = {
    val statistics = new DescriptiveStatistics()
    network.genes().foreach(x => statistics.addValue(network.getOutDegree(x)))

    val powerLawDist = Discrete.fit(statistics.getValues.toList.map(theDouble => theDouble.toInt: Integer).asJavaCollection).fit()
    val inflectionValue = powerLawDist.cdfInv(0.1)
    // Sigmoid slope; e.g. inflection 6 gives damping 2, so degree 6 scores 0.5 and degree 10 about
    // 0.12.
    val dampingFactor = inflectionValue / 3

    // Decreasing sigmoid centred on the inflection value
    def calculateSigmoidal(x: Int, inflectionValue: Double, dampingFactor: Double): Double = {
      1 / (1 + math.exp((x - inflectionValue) / dampingFactor))
    }

    network.genes().map {
      gene => {
        (gene, math.max(cutoff, calculateSigmoidal(network.getOutDegree(gene), inflectionValue, dampingFactor)))
      }
    }.toMap[String, Double]
  }

  /**
   * Map apply throws NoSuchElementException for a gene absent from the network.
   */
  def calculateProbabilityFor(n: String): Double = scoreMap(n)

  val scoreMap = instantiate(network)
}
