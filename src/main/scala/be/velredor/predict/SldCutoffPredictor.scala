package be.velredor.predict

import be.velredor.graph.Network
import org.apache.commons.math3.stat.StatUtils

/**
 * Predicts the search tree cutoff when none is given: the median interaction probability of the
 * network divided by its number of interactions.
 */
class SldCutoffPredictor(network: Network) {
  def predict(): Double =
    StatUtils.percentile(network.interactions.map(_.probability).toArray, 50) / network.interactions.size
}
