package be.velredor.graph

/**
 * Direction of the path
 * 
 * This is a property of the path, and not of the interactions
 * So a path might have an upstream direction, even if all 
 * interactions are undirected
 */
abstract class PathDirection
