/*
 * Runs a randomized local search for a sub-network. Each round asks the strategy for a step,
 * applies it to one shared SubnetworkBuilder and scores it with the utility strategy. The round
 * then commits the step, undoes it with reset, or clears the builder and restarts. Reducing steps
 * are compared with several alternatives before one is kept. The cost factor is shared with the
 * utility strategy; it rises after positive commits and is set to 1.0 for the final score.
 */
package be.jalberel.ddnnf.optimization

import be.jalberel.ddnnf.NNF
import be.jalberel.ddnnf.intersection.IntersectionMap
import be.jalberel.ddnnf.optimization.utility.UtilityStrategyFactory
import org.slf4j.LoggerFactory

import scala.util.Random

class NOptimization(optimizationStrategy: OriginalOptimizationStrategy,
                    utilityStrategyFactory: UtilityStrategyFactory) {

  val logger = LoggerFactory.getLogger(this.getClass)
  val random: Random = new Random

  def optimize(ddnnfs: Traversable[NNF], intersectionMap: IntersectionMap, verbose: Boolean): (Double, Set[String]) = {
    val subnetworkBuilder: SubnetworkBuilder = new SubnetworkBuilderWithIntersectionCache(intersectionMap, ddnnfs)
    val utilityStrategy = utilityStrategyFactory.build()

    var costFactor = 0.1
    def setCostFactor(factor: Double): Unit = {
      costFactor = factor
      utilityStrategy.setCostFactor(factor)
    }
    setCostFactor(costFactor)

    var committedScore = Double.MinValue
    var time: Long = System.nanoTime()
    while (!optimizationStrategy.finished) {
      var bestOptimizationStep: OptimizationStep = optimizationStrategy.next(subnetworkBuilder)
      bestOptimizationStep.applyToBuilder(subnetworkBuilder)
      var nBestScore = utilityStrategy.calculateUtility(subnetworkBuilder)

      if (bestOptimizationStep.isReducing) {
        subnetworkBuilder.reset()
        var counter = 10
        // At most ten alternatives are tried, fewer if the uncommitted size is smaller; for
        // example, an uncommitted size of 4 gives 4 trials.
        if (subnetworkBuilder.uncommittedSize < 10) counter = subnetworkBuilder.uncommittedSize
        // Each candidate is applied, scored and undone with reset. The loop stops early once the
        // best step so far is not reducing.
        while (counter > 0 && bestOptimizationStep.isReducing) {
          val optimizationStep: OptimizationStep = optimizationStrategy.next(subnetworkBuilder)
          optimizationStep.applyToBuilder(subnetworkBuilder)
          val newScore = utilityStrategy.calculateUtility(subnetworkBuilder)
          subnetworkBuilder.reset()
          if (newScore > nBestScore) {
            nBestScore = newScore
            bestOptimizationStep = optimizationStep
          }
          counter -= 1
        }
        // The winning step is applied again because every trial was reset.
        bestOptimizationStep.applyToBuilder(subnetworkBuilder)
        nBestScore = utilityStrategy.calculateUtility(subnetworkBuilder)
      }

      // While no positive score was reached, randomly restart from an empty sub-network
      if (committedScore <= 0 && random.nextDouble() < 1.0 / subnetworkBuilder.uncommittedSize) {
        committedScore = Double.MinValue
        subnetworkBuilder.clear()
        setCostFactor(0.1)
      } else if (nBestScore > committedScore * costFactor) {
        subnetworkBuilder.commit()
        if (nBestScore > 0) {
          optimizationStrategy.resetTries
          // Each positive commit raises the factor by a random amount below 0.01, capped at 1.0.
          setCostFactor(Math.min(1.0, costFactor + (0.01 * random.nextDouble)))
        }
        committedScore = nBestScore
        if (verbose) logger.info(s"New best sub-network found after ${(System.nanoTime() - time) / 1000000}ms containing ${subnetworkBuilder.committedSize} edges ($nBestScore). The costfactor is ${utilityStrategy.costFactor}")
      } else {
        subnetworkBuilder.reset()
      }
    }

    // The returned score is recomputed at the full cost factor on the builder's final state.
    setCostFactor(1.0)
    val currentBestScore = utilityStrategy.calculateUtility(subnetworkBuilder)
    (currentBestScore, subnetworkBuilder.getCommittedInteractions.map(_.originalFormat).toSet)
  }

}
