// STAND-IN for the Discrete class of the powerlaws library, which no package registry serves.
// Only what SigmoidalDegreeWeight calls: Discrete.fit(data).fit() fits a discrete power law (lower
// bound the smallest positive value, exponent by maximum likelihood) and cdfInv(p) is its inverse
// distribution function.
package nl.peterbloem.powerlaws

import scala.collection.JavaConverters._

class Discrete(val xMin: Int, val exponent: Double) {

  /**
   * The smallest value x whose cumulative probability P(X <= x) reaches p.
   */
  def cdfInv(p: Double): Double = {
    val normalization = Discrete.hurwitzZeta(exponent, xMin)
    var x = xMin
    var cumulative = math.pow(x, -exponent) / normalization
    while (cumulative < p) {
      x += 1
      cumulative += math.pow(x, -exponent) / normalization
    }
    x
  }
}

object Discrete {

  class Fit(data: Seq[Int]) {
    private val xMin = {
      val positive = data.filter(_ > 0)
      if (positive.isEmpty) throw new IllegalArgumentException("A power law needs at least one positive value.")
      positive.min
    }
    private val tail = data.filter(_ >= xMin)
    private val sumOfLogs = tail.map(x => math.log(x)).sum

    private def negativeLogLikelihood(exponent: Double): Double =
      tail.size * math.log(hurwitzZeta(exponent, xMin)) + exponent * sumOfLogs

    /**
     * Minimizes the negative log-likelihood, convex in the exponent, by golden section search.
     */
    def fit(): Discrete = {
      val ratio = (math.sqrt(5) - 1) / 2
      var low = 1.0001
      var high = 50.0
      while (high - low > 1e-6) {
        val left = high - ratio * (high - low)
        val right = low + ratio * (high - low)
        if (negativeLogLikelihood(left) < negativeLogLikelihood(right)) high = right else low = left
      }
      new Discrete(xMin, (low + high) / 2)
    }
  }

  def fit(data: java.util.Collection[Integer]): Fit = new Fit(data.asScala.map(_.intValue).toSeq)

  /**
   * Sum over k >= 0 of (k + q)^-s: the first terms directly, the rest by Euler-Maclaurin.
   */
  def hurwitzZeta(s: Double, q: Double): Double = {
    val terms = 1000
    val direct = (0 until terms).map(k => math.pow(k + q, -s)).sum
    val n = terms + q
    direct + math.pow(n, 1 - s) / (s - 1) + math.pow(n, -s) / 2 + s * math.pow(n, -s - 1) / 12
  }
}
