/*
 * Singleton InteractionDirection whose name field holds the text Directed.
 */
package be.jalberel.result.network

case object Directed extends InteractionDirection {
  val name = "Directed"
}
