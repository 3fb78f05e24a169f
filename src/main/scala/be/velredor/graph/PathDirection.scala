package be.velredor.graph

/**
 * Direction of the path
 * 
 * This is a property of the path, and not of the interactions
 * So a path might have an upstream direction, even if all 
 * interactions are undirected
 */
abstract class PathDirection

case object Unknown extends PathDirection

case object Upstream extends PathDirection

case object Downstream extends PathDirection

/**
 * Upstream first, then downstream
 */
case object UpDownstream extends PathDirection

/**
 * Downstream first, then upstream
 */
case object DownUpstream extends PathDirection

/**
 * A path that changes direction more than once
 */
case object Invalid extends PathDirection
