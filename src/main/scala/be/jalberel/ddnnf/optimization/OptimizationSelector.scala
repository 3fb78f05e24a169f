/*
 * Supplies optimization steps chosen from a SubnetworkBuilder's state. The reducer turns committed
 * interactions, loaded by fillReducer, into single-interaction reduction steps popped one at a
 * time. The two expanders walk a shuffled list of path ids to find a seed path that still has
 * uncommitted interactions. They then expand with that path plus overlapping paths, taken either
 * from precomputed distances or by random sampling.
 */
package be.jalberel.ddnnf.optimization

import be.jalberel.ddnnf.optimization.paths.{PathDistances, PathRepository}
import be.jalberel.paths.Interaction

import scala.collection.mutable
import scala.util.Random

trait OptimizationSelector {
  def selectInteractions(builder: SubnetworkBuilder): OptimizationStep
}

class OptimizationReducer() extends OptimizationSelector {

  val toReduce = new mutable.Stack[Interaction]()

  def fillReducer(subnetworkBuilder: SubnetworkBuilder): Unit = {
    toReduce.clear()
    toReduce.pushAll(subnetworkBuilder.getCommittedInteractions)
  }

  /**
   * Pops the most recently pushed interaction. fillReducer must run first, and popping an empty
   * stack throws, so callers check isEmpty.
   */
  def selectInteractions(builder: SubnetworkBuilder): OptimizationStep = {
    new ReductionStep(toReduce.pop())
  }

  def isEmpty: Boolean = toReduce.isEmpty

}


class OverlapOptimizationExpander(pathRepository: PathRepository, pathDistances: PathDistances) extends OptimizationSelector {

  val random: Random = new Random
  var seedCounter = 0
  var seeds: List[Int] = pathRepository.getRandomSequence()
  shuffleSeeds()

  private def shuffleSeeds() = {
    seedCounter = 0
    seeds = random.shuffle(seeds)
  }

  def selectInteractions(builder: SubnetworkBuilder): OptimizationStep = {
    var seed = -1
    // The value -1 marks "not found", so path ids must not be -1. Paths already fully committed
    // are skipped. When every interaction is committed there is no seed, and the expansion is empty.
    if (pathRepository.interactions.forall(builder.getCommittedInteractions.contains)) return new ExpansionStep(Set.empty[Interaction])
    while (seed == -1) {
      // Ids are taken in order and reshuffled once the counter reaches numberOfPaths, so fully
      // committed paths are skipped until a seed with an uncommitted interaction turns up.
      if (seedCounter >= pathRepository.numberOfPaths) shuffleSeeds()
      val current = seeds(seedCounter)
      if (!pathRepository.getPathAsSetFromId(current).forall(i => builder.getCommittedInteractions.contains(i))) {
        seed = current
      }
      seedCounter += 1
    }

    new ExpansionStep(findOverlap(seed))
  }

  private def findOverlap(pathId: Int): scala.collection.Set[Interaction] = {
    val originalInteractions = pathRepository.getPathAsSetFromId(pathId)

    if (!originalInteractions.isEmpty) {

      // Adds between 0 and 99 overlapping paths chosen at random; for example, a draw of 3 keeps
      // the first three shuffled overlappers.
      val newOverlappers = random.shuffle(pathDistances.getOverlappers(pathId)).slice(0, random.nextInt(100))

      originalInteractions ++ newOverlappers.map(id => pathRepository.getPathAsSetFromId(id)).flatten
    } else {
      Set.empty
    }
  }
}

class RandomOverlapOptimizationExpander(pathRepository: PathRepository) extends OptimizationSelector {

  val random: Random = new Random
  var seedCounter = 0
  var seeds: List[Int] = pathRepository.getRandomSequence()
  shuffleSeeds()

  private def shuffleSeeds() = {
    seedCounter = 0
    seeds = random.shuffle(seeds)
  }

  def selectInteractions(builder: SubnetworkBuilder): OptimizationStep = {
    var seed = -1
    if (pathRepository.interactions.forall(builder.getCommittedInteractions.contains)) return new ExpansionStep(Set.empty[Interaction])
    while (seed == -1) {
      if (seedCounter >= pathRepository.numberOfPaths) shuffleSeeds()
      val current = seeds(seedCounter)
      if (!pathRepository.getPathAsSetFromId(current).forall(i => builder.getCommittedInteractions.contains(i))) {
        seed = current
      }
      seedCounter += 1
    }

    new ExpansionStep(findOverlap(seed))
  }

  private def findOverlap(seed: Int): Set[Interaction] = {
    val originalInteractions = pathRepository.getPathAsSetFromId(seed)
    // Makes up to 999 random path draws. Each draw that shares an interaction with the seed
    // replaces the result with the seed plus that path, so the result holds the seed and at most
    // one other path, the last match.
    var tries = random.nextInt(1000)
    var result: Set[Interaction] = originalInteractions

    while (tries > 0) {
      val r = random.nextInt(pathRepository.numberOfPaths)
      val selection = pathRepository.getPathAsSetFromId(r)
      if (originalInteractions.exists(selection.contains)) result = originalInteractions ++ selection
      tries -= 1
    }

    result
  }

}
