/*
 * Builds NetworkSizeUtility strategies that all share one probability cache created here.
 */
package be.jalberel.ddnnf.optimization.utility

import java.util

import be.jalberel.ddnnf.NNF
import be.jalberel.ddnnf.intersection.IntersectionMap
import be.jalberel.paths.Interaction

import scala.collection.{JavaConversions, mutable}

class NetworkSizeUtilityFactory(costSize: Double,
                                ddnnfs: Set[NNF],
                                intersectionMap: IntersectionMap)
  extends UtilityStrategyFactory(intersectionMap) {

  val cacheMap = new util.HashMap[NNF, mutable.Map[scala.collection.Set[Interaction], Double]]
  // One empty map per NNF, since lookups dereference cacheMap.get(ddnnf) directly; the Scala view
  // writes through to the Java map.
  ddnnfs.foreach(x => cacheMap.put(x, JavaConversions.mapAsScalaMap(new util.HashMap[scala.collection.Set[Interaction], Double])))

  /**
   * Each build is a new strategy over the shared cache.
   */
  override def build(): NetworkSizeUtility = new NetworkSizeUtility(
    costSize,
    ddnnfs,
    intersectionMap,
    cacheMap)
}
