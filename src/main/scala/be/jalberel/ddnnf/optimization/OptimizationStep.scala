/*
 * Defines steps that change a SubnetworkBuilder: an expansion adds a collection of interactions
 * and a reduction removes one. isReducing, false unless overridden, lets the optimizer tell the
 * two apart.
 */
package be.jalberel.ddnnf.optimization

import be.jalberel.paths.Interaction

trait OptimizationStep {
  def applyToBuilder(subnetworkBuilder: SubnetworkBuilder)
  def isReducing = false
}

class ExpansionStep(addedInteractions: Traversable[Interaction]) extends OptimizationStep {

  override def applyToBuilder(subnetworkBuilder: SubnetworkBuilder): Unit = {
    subnetworkBuilder.expand(addedInteractions)
  }
}

class ReductionStep(removedInteraction: Interaction) extends OptimizationStep {

  override def applyToBuilder(subnetworkBuilder: SubnetworkBuilder): Unit = {
    subnetworkBuilder.reduce(removedInteraction)
  }

  override def isReducing = true

}
