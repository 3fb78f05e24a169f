package be.jalberel.result.network

/**
 * Direction of an interaction in a result network
 */
trait InteractionDirection {
  def name(): String
}
