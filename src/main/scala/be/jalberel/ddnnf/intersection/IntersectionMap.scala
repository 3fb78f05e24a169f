/*
 * Builds, once at construction, a lookup from each interaction to the NNFs whose values contain
 * that interaction's original format.
 */
package be.jalberel.ddnnf.intersection

import be.jalberel.ddnnf.NNF
import be.jalberel.paths.Interaction
import scala.collection.mutable

class IntersectionMap(interactions: Set[Interaction],
                      nnfs: Set[NNF]) {

  val nnfMap = instantiateNNFMap(nnfs, interactions)

  private def instantiateNNFMap(nnfs: Set[NNF], interactions: Set[Interaction]): Map[Interaction, Set[NNF]] = {
    val map = new mutable.HashMap[Interaction, Set[NNF]]()
    for (interaction <- interactions) {
      // An interaction that appears in no NNF still gets an entry, mapped to an empty set.
      val nnfsContainingInteraction = nnfs.filter(nnf => nnf.values.contains(interaction.originalFormat))
      map.put(interaction, nnfsContainingInteraction)
    }
    map.toMap
  }

}
