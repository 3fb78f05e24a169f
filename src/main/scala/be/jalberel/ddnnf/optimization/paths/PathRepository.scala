/*
 * Indexes paths by their position in the sequence, so ids run from 0 to size minus one, caches
 * each path's interactions as a set, and draws random ids from a clock-seeded generator.
 */
package be.jalberel.ddnnf.optimization.paths

import be.jalberel.paths.{Interaction, Path}

import scala.util.Random

class PathRepository(paths: Seq[Path]) {
  /**
   * With duplicate paths the later index wins, leaving the earlier index absent from the reverse
   * maps.
   */
  private val pathLookupMap: Map[Path, Int]      = paths.zipWithIndex.toMap
  private val reversePathLookupMap: Map[Int,Path] = pathLookupMap.map(y => (y._2,y._1))
  private val reversePathSetLookupMap: Map[Int,Set[Interaction]] = reversePathLookupMap.map(y => (y._1, y._2.interactions.toSet))
  private val random: Random = new Random(System.nanoTime())

  val numberOfPaths: Int = paths.size

  def getIterator: Iterator[Path] = paths.iterator

  def getPathId(path: Path): Int = pathLookupMap(path)

  def getPathFromId(id: Int): Path = reversePathLookupMap(id)

  def getPathAsSetFromId(id: Int) : Set[Interaction] = reversePathSetLookupMap(id)

  val interactions: Set[Interaction] = paths.map(_.interactions).flatten.toSet

  def getRandomPath: (Int, Seq[Interaction]) = {
    val id = random.nextInt(numberOfPaths)
    (id, reversePathLookupMap(id).interactions)
  }

  def getRandomSequence(resultSize: Int): List[Int] = {
      // Shuffles every id and keeps the first resultSize, so 5 paths with resultSize 3 give three
      // distinct ids; larger sizes return all five.
      random.shuffle[Int, IndexedSeq](0 to numberOfPaths - 1).view.slice(0, resultSize).toList
  }

  def getRandomSequence(): List[Int] = {
    random.shuffle[Int, IndexedSeq](0 to numberOfPaths - 1).toList
  }
}
