/*
 * Alternates a subnetwork search between growing and shrinking the selection held by a
 * SubnetworkBuilder. Each call to next counts one try, then picks a state: right after a commit
 * the reducer is refilled and reducing starts, otherwise reducing goes on while the reducer still
 * holds candidates and expanding resumes once it is empty. The very first call skips this choice
 * and expands with initSet. Callers poll finished to stop once the try limit is reached, and
 * resetTries restarts the count.
 */
package be.jalberel.ddnnf.optimization

import be.jalberel.ddnnf.optimization.paths.{PathDistances, PathRepository}
import be.jalberel.paths.Interaction

class OriginalOptimizationStrategy(pathRepository: PathRepository, pathDistances: Option[PathDistances], initSet: Traversable[Interaction], val numberOfTries: Int = -1) {

  // -1 means: allow twice the number of paths as tries
  val counter: Counter = if(numberOfTries == -1) new Counter(pathRepository.numberOfPaths * 2) else new Counter(numberOfTries)
  /**
   * The distance-based expander is used when distances are supplied, otherwise the random one.
   */
  val overlapExpander: OptimizationSelector = if(pathDistances.isDefined) new OverlapOptimizationExpander(pathRepository, pathDistances.get) else new RandomOverlapOptimizationExpander(pathRepository)
  val reducer = new OptimizationReducer
  var isFirstExec = true

  def next(builder: SubnetworkBuilder): OptimizationStep = {
    counter.add
    // State is decided before the step because deciding can refill the reducer after a commit.
    val state = determineOptimizationState(builder)
    doNextOptimizationStep(state, builder)
  }

  private def doNextOptimizationStep(state: OptimizationState, builder: SubnetworkBuilder): OptimizationStep = {
    // The first call always returns initSet, even though the state was already decided above.
    if(isFirstExec) {
      isFirstExec = false
      new ExpansionStep(initSet)
    } else {
      state match {
        case Expanding => overlapExpander.selectInteractions(builder)
        // Both statements belong to this case, so an empty reducer is refilled before selecting.
        case _ => if(reducer.isEmpty) reducer.fillReducer(builder); reducer.selectInteractions(builder)
      }
    }
  }

  private def determineOptimizationState(builder: SubnetworkBuilder): OptimizationState = {

    // A commit changes the committed set, so the reducer is rebuilt from it.
    if(builder.lastActionWasCommit) {
      reducer.fillReducer(builder)
      Reducing
    } else {
      if(reducer.isEmpty)
        Expanding
      else
        Reducing
    }
  }

  def resetTries: Unit = {
    counter.reset
  }

  def finished: Boolean = {
    counter.isFinished
  }

}
