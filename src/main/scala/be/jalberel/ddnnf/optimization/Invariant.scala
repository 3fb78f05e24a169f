/*
 * Singleton case object naming the invariant value of OptimizationState.
 */
package be.jalberel.ddnnf.optimization

case object Invariant  extends OptimizationState
