package be.ixtero.editor.weight

import be.velredor.graph.Interaction

/*
 * Adds a probability to an interaction based on the probability of its "to" node,
 * its "from" node, or the product of both.
 */
object ProbabilityAddition {
  def asToMultiplication(i: Interaction, newProbability: (String) => Double): Interaction =
    i.addProbability(newProbability(i.to))

  def asFromMultiplication(i: Interaction, newProbability: (String) => Double): Interaction =
    i.addProbability(newProbability(i.from))

  /**
   * Both endpoint weights are multiplied first, e.g. from 0.5 and to 0.4 give 0.2.
   */
  def asFromToMultiplication(i: Interaction, newProbability: (String) => Double): Interaction =
    i.addProbability(newProbability(i.from) * newProbability(i.to))

}
