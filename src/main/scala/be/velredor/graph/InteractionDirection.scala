package be.velredor.graph

/**
 * Direction of the interaction
 * 
 * Note that this is not the same a the PathDirection
 */
sealed abstract class InteractionDirection

case object Directed extends InteractionDirection

case object Undirected extends InteractionDirection
