package be.jalberel.ddnnf.optimization

/**
 * Declares a marker trait, with no members, for optimization states.
 */
trait OptimizationState
