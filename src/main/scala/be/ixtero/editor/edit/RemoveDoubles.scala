package be.ixtero.editor.edit

import be.velredor.graph.{Interaction, Network}
import be.ixtero.editor.NetworkEditing

/**
 * Removes double edges.
 *
 * An interaction is removed when it is identical to an interaction
 * that was traversed before it.
 */
class RemoveDoubles extends NetworkEditing {
  override def edit(network: Network): Network = {
    var interactionsToRemove: Set[Interaction] = Set.empty
    var traversedInteractions: Set[Interaction] = Set.empty

    network.interactions.foreach {
      networkInteraction => {
        // Each interaction is compared with every earlier one, so the cost grows quadratically
        // with network size.
        traversedInteractions.foreach {
          traversedInteraction => {
            // The first interaction of an identical group is never marked; only later matches are.
            if(networkInteraction isIdentical traversedInteraction){
              interactionsToRemove = interactionsToRemove + networkInteraction
            }
          }
        }
        // Added after the scan so an interaction is never compared with itself.
        traversedInteractions = traversedInteractions + networkInteraction
      }
    }

    network withoutInteractions interactionsToRemove
  }
}
