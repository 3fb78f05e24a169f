/*
 * Keeps, for each NNF, its intersection with the selection and updates it step by step rather than
 * scanning ddnnf.values. previousDDNNFIntersection holds values for the committed state, and
 * reevaluatedDDNNFIntersection holds staged ones, which getIntersection reads first. commit
 * promotes staged values into the committed map, reset drops them, and clear puts every NNF back
 * to an empty set.
 */
package be.jalberel.ddnnf.optimization

import java.util

import be.jalberel.ddnnf.NNF
import be.jalberel.ddnnf.intersection.IntersectionMap
import be.jalberel.paths.Interaction

class SubnetworkBuilderWithIntersectionCache(intersectionMap: IntersectionMap, ddnnfs: Traversable[NNF]) extends SubnetworkBuilder {

  val previousDDNNFIntersection: util.HashMap[NNF, Set[Interaction]] = new util.HashMap[NNF, Set[Interaction]]()

  // Each NNF starts with an empty intersection, so lookups for known NNFs find a set rather than
  // null.
  ddnnfs.foreach(previousDDNNFIntersection.put(_,Set()))

  val reevaluatedDDNNFIntersection: util.HashMap[NNF, Set[Interaction]] = new util.HashMap[NNF, Set[Interaction]]()

  override def getIntersection(ddnnf: NNF): Set[Interaction] = {
    if(reevaluatedDDNNFIntersection.containsKey(ddnnf)) {
      return reevaluatedDDNNFIntersection.get(ddnnf)
    }
    return previousDDNNFIntersection.get(ddnnf)
  }

  override def commit() = {
    super.commit()
    previousDDNNFIntersection.putAll(reevaluatedDDNNFIntersection)
    reevaluatedDDNNFIntersection.clear()
  }

  override def expand(expansion: Traversable[Interaction]) = {
    super.expand(expansion)
    // The cache changes only if something is staged, including additions from earlier expand
    // calls.
    if(!dirtyAdd.isEmpty) {
      for (e <- expansion) {
        for (a <- intersectionMap.nnfMap(e)) {
          // Builds on any staged value for the NNF, so several expansions before a commit add up.
          reevaluatedDDNNFIntersection.put(a, getIntersection(a) + e)
        }
      }
    }
  }

  override def reduce(reduction: Interaction) = {
    super.reduce(reduction)
    for(a <- intersectionMap.nnfMap(reduction)) {
      // Starts from the committed value, replacing any staged value for this NNF.
      reevaluatedDDNNFIntersection.put(a, previousDDNNFIntersection.get(a) - reduction)
    }
  }

  override def reset() = {
    super.reset()
    reevaluatedDDNNFIntersection.clear()
  }

  override def clear() = {
    super.clear()
    ddnnfs.foreach(previousDDNNFIntersection.put(_, Set()))
    reevaluatedDDNNFIntersection.clear()
  }

}
