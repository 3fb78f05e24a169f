package be.jalberel.ddnnf.optimization.utility

import java.util

import be.jalberel.ddnnf.NNF
import be.jalberel.ddnnf.intersection.IntersectionMap
import be.jalberel.ddnnf.optimization.SubnetworkBuilder
import be.jalberel.paths.Interaction

import scala.collection.mutable

object MutationAndSizeUtility {
  val edgeRegex = "d_edge_(.*?)\\((.*?),(.*?),(.*?)\\)".r
}

/**
  * Utility strategy that charges for the mutated genes touched by the selected interactions
  * and for the size of the selection.
  */
class MutationAndSizeUtility(costMutations: Double,
                               costSize: Double,
                               ddnnfs: Set[NNF],
                               mutatedGenes: Set[String],
                               ddnnfIntersectionMap: IntersectionMap,
                               cacheMap : util.HashMap[NNF, mutable.Map[scala.collection.Set[Interaction], Double]],
                               interactionsWithMutatedGenes: Set[Interaction])
  extends UtilityStrategy(ddnnfs, ddnnfIntersectionMap, cacheMap) {

  /**
    * The subnetwork builder should be used to extract the current subselection of interactions.
    * costs are then calculated based on the uncommitted changes.
    */
  def costs(subnetworkBuilder: SubnetworkBuilder): Double = {
    // A gene counts once per selected interaction that touches it: two selected interactions both
    // holding mutated gene X add 2 * costMutations.
    val mutationCost = interactionsWithMutatedGenes.view
      .filter(x => subnetworkBuilder.getUncommittedSelection.contains(x))
      .map(_.genes).flatten
      .filter(mutatedGenes.contains)
      .size * costMutations

    // Size cost grows linearly, e.g. uncommittedSize 3 with costSize 0.5 adds 1.5.
    mutationCost + (subnetworkBuilder.uncommittedSize * costSize)
  }
}
