package be.ixtero.editor.edit

import be.velredor.graph.{Interaction, Network}
import be.ixtero.editor.NetworkEditing

/**
 * Edits the gene interaction network by removing all self interactions.
 */
class RemoveSelfEdges extends NetworkEditing {
  override def edit(network: Network): Network = {


    val interactionsToRemove =
      // All self interactions are collected first, then removed in a single withoutInteractions
      // call.
      network.interactions filter { i: Interaction => i.isSelfInteraction }

    return network withoutInteractions interactionsToRemove

  }
}
