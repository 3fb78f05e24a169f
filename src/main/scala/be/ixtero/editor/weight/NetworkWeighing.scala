/*
 * Forwards edit to weigh so that weighing steps fit into the editing chain; the gene variant
 * rebuilds the network with every interaction reweighted.
 */
package be.ixtero.editor.weight

import be.velredor.graph.{Interaction, Network}
import be.ixtero.editor.NetworkEditing

abstract class NetworkWeighing extends NetworkEditing {
  override def edit(network: Network): Network = weigh(network)

  def weigh(network: Network): Network
}

class GeneNetworkWeighing(networkWeight: GeneNetworkWeight, addition: (Interaction, (String) => Double) => Interaction) extends NetworkWeighing{
  /**
   * The addition function decides which node names are passed to the gene weight, and how their
   * probabilities are combined.
   */
  override def weigh(network: Network): Network = new Network(network.interactions.map(addition(_, networkWeight.calculateProbabilityFor)), network.interactionTypes)
}
