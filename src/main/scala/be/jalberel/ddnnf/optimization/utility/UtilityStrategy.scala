package be.jalberel.ddnnf.optimization.utility

import java.util

import be.jalberel.ddnnf.NNF
import be.jalberel.ddnnf.intersection.IntersectionMap
import be.jalberel.ddnnf.optimization.SubnetworkBuilder
import be.jalberel.paths.Interaction

import scala.collection.mutable

/**
  * Abstract class for describing utility strategies.
  */
abstract class UtilityStrategy(ddnnfs: Set[NNF],
                               intersectionMap: IntersectionMap,
                               cacheMap: util.HashMap[NNF, mutable.Map[scala.collection.Set[Interaction], Double]]) {

  /**
   * Stays 1.0 unless setCostFactor is called, and only matters where a subclass's costs multiplies
   * by it.
   */
  var costFactor = 1.0
  val ddnnfList = ddnnfs.toList

  /**
    * Calculate the gain of adding all interactions for a given paper.
    *
    * @param subnetwork Currently optimized subnetwork.
    * @return Gain of selecting all interactions for a given paper.
    */
  def calculateUtility(subnetwork: SubnetworkBuilder): Double = {
    // Double.MinValue is the most negative Double, so an empty uncommitted selection ranks below
    // any real candidate.
    if (subnetwork.uncommittedSize == 0) {
      Double.MinValue
    } else {
      var reward = 0.0
      for (ddnnf <- ddnnfList) {
        reward += getProbabilityFor(ddnnf, subnetwork)
      }
      // The reward sums the probability from every ddnnf before costs are subtracted.
      reward - costs(subnetwork)
    }
  }

  private def getProbabilityFor(ddnnf: NNF, subnetwork: SubnetworkBuilder): Double = {
    val intersection = subnetwork.getIntersection(ddnnf)

    /**
      * Return 0 as probability if the given intersection is empty.
      */
    if (intersection.isEmpty) {
      // Empty intersections score 0 without being evaluated and are never cached.
      return 0
    }

    /**
      * Return the value if already cached, otherwise calculate and store in cacheMap.
      */
    var cached = cacheMap.get(ddnnf).get(intersection)
    // The cache key is the intersection itself, while evaluation receives its originalFormat
    // values.
    if (cached.isEmpty) {
      val result = ddnnf.evaluateIntersection(intersection.map(_.originalFormat))
      cacheMap.get(ddnnf).put(intersection, result)
      result
    } else {
      cached.get
    }
  }

  def setCostFactor(factor: Double) = {
    this.costFactor = factor
  }

  /**
    * The subnetwork builder should be used to extract the current subselection of interactions.
    * costs are then calculated based on the uncommitted changes.
    */
  def costs(subnetwork: SubnetworkBuilder): Double

}
