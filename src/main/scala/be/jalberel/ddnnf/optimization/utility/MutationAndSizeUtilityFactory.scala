/*
 * Produces MutationAndSizeUtility strategies, precomputing once the interactions touching a
 * mutated gene and giving every built strategy the same caller-supplied cache map.
 */
package be.jalberel.ddnnf.optimization.utility

import java.util

import be.jalberel.ddnnf.NNF
import be.jalberel.ddnnf.intersection.IntersectionMap
import be.jalberel.paths.Interaction

import scala.collection.mutable

class MutationAndSizeUtilityFactory(val costMutations: Double,
                                    costSize: Double,
                                    ddnnfs: Set[NNF],
                                    mutatedGenes: Set[String],
                                    interactions: Set[Interaction],
                                    intersectionMap: IntersectionMap,
                                    cacheMap: util.HashMap[NNF, mutable.Map[scala.collection.Set[Interaction], Double]])
  extends UtilityStrategyFactory(intersectionMap) {

  /**
   * Keeps interactions whose genes overlap mutatedGenes: genes {A,B} with mutated {B} stays, {C}
   * is dropped.
   */
  val interactionsWithMutatedGenes : Set[Interaction] = interactions.filter(!_.genes.intersect(mutatedGenes).isEmpty)

  override def build(): MutationAndSizeUtility = {
    // cacheMap needs an entry per NNF, since probability lookups dereference it directly.
    new MutationAndSizeUtility(costMutations, costSize, ddnnfs, mutatedGenes, intersectionMap, cacheMap, interactionsWithMutatedGenes)
  }
}
