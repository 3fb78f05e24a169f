/*
 * Wraps an ordered sequence of interactions and caches its length.
 */
package be.jalberel.paths

class Path(val interactions: Seq[Interaction]) {
  val size = interactions.size
}
