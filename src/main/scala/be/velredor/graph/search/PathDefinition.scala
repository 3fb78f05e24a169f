/*
 * Decides which paths count as results; SimplePathDefinition accepts every path.
 */
package be.velredor.graph.search

import be.velredor.graph.Path

trait PathDefinition {
  def isValidPath(path: Path) : Boolean
}

class SimplePathDefinition extends PathDefinition {
  override def isValidPath(path: Path): Boolean = true
}
