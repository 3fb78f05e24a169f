/*
 * Singleton InteractionDirection whose name field holds the text Undirected.
 */
package be.jalberel.result.network

case object Undirected extends InteractionDirection {
  val name = "Undirected"
}
