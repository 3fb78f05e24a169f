/*
 * Abstract factory; each subclass's build returns a configured UtilityStrategy.
 */
package be.jalberel.ddnnf.optimization.utility

import be.jalberel.ddnnf.intersection.IntersectionMap

abstract class UtilityStrategyFactory(intersectionMap: IntersectionMap) {
  def build(): UtilityStrategy
}
