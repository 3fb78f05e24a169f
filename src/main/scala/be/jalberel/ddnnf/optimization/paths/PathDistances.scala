/*
 * Wraps a map from path id to overlapping path ids, answering an empty list for ids not in it.
 */
package be.jalberel.ddnnf.optimization.paths

class PathDistances(distances: Map[Int, Iterable[Int]]) {

  def getOverlappers(from: Int): Iterable[Int] =
    distances.getOrElse(from, List.empty)

  def getIterator: Iterator[(Int,Iterable[Int])] = distances.iterator

}
