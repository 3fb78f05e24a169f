package be.jalberel.ddnnf.optimization.utility

import java.util

import be.jalberel.ddnnf.NNF
import be.jalberel.ddnnf.intersection.IntersectionMap
import be.jalberel.ddnnf.optimization.SubnetworkBuilder
import be.jalberel.paths.Interaction

import scala.collection.mutable

/**
 * Cost grows linearly with the uncommitted size: size 4, cost 0.5 and costFactor 2 give 4.0.
 */
class NetworkSizeUtility(cost: Double,
                         ddnnfs: Set[NNF],
                         ddnnfIntersectionMap: IntersectionMap,
                         cacheMap: util.HashMap[NNF, mutable.Map[scala.collection.Set[Interaction], Double]])
  extends UtilityStrategy(ddnnfs, ddnnfIntersectionMap, cacheMap) {
  /**
    * The subnetwork builder should be used to extract the current subselection of interactions.
    * costs are then calculated based on the uncommitted changes.
    */
  override def costs(subnetworkBuilder: SubnetworkBuilder) : Double = subnetworkBuilder.uncommittedSize * cost * costFactor
}
