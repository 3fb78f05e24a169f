package be.velredor.predict

import be.velredor.graph.Network

/**
 * Predicts the search tree cutoff when none is given: the median interaction probability of the
 * network divided by its number of interactions.
 */
class SldCutoffPredictor(network: Network) {
  def predict(): Double = {
    val probabilities = network.interactions.map(_.probability).sorted
    val middle = probabilities.size / 2
    val median = if (probabilities.size % 2 == 0) (probabilities(middle - 1) + probabilities(middle)) / 2 else probabilities(middle)
    median / probabilities.size
  }
}
