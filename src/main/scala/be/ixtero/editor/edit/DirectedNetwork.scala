package be.ixtero.editor.edit

import be.velredor.graph.{Directed, Network, InteractionFactory}
import be.ixtero.editor.NetworkEditing

/**
 * Defines all interactions in the network to be directed interactions.
 *
 * All undirected interactions will be replaced by two directed interactions,
 * one from node a to node b and another from node b to node a,
 * where a and b are the nodes of the original undirected interaction.
 */
class DirectedNetwork extends NetworkEditing {
  override def edit(network: Network): Network = {
    new Network(
      network.interactions.map {
        i => {
          if (i.isDirected) Set(i)
          else
            // One undirected edge a-b becomes a->b and b->a, both keeping the original type and
            // probability.
            Set(InteractionFactory.build(i.from, i.to, i.typ, i.probability, Directed),
              InteractionFactory.build(i.to, i.from, i.typ, i.probability, Directed))
        }
      }.flatten,
      network.interactionTypes
    )
  }
}
