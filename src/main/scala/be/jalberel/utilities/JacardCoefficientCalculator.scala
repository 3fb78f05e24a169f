package be.jalberel.utilities

import be.jalberel.result.network.Network

/**
 * Jaccard coefficients between each pair of solutions, one pair a line: "name<TAB>name<TAB>coefficient".
 */
object JacardCoefficientCalculator {

  private def coefficient[T](first: Set[T], second: Set[T]): Double = {
    val union = first.union(second)
    if (union.isEmpty) 1.0 else first.intersect(second).size.toDouble / union.size
  }

  private def pairwise[T](solutions: List[(Network, String)], elements: Network => Set[T]): List[(String, Double)] =
    solutions.combinations(2).toList.map { case List((first, firstName), (second, secondName)) =>
      s"$firstName\t$secondName" -> coefficient(elements(first), elements(second))
    }

  /**
   * The table of gene-based coefficients and their mean over all pairs
   */
  def jacardCoefficientNodeBased(solutions: List[(Network, String)]): (String, Double) = {
    val pairs = pairwise(solutions, _.genes)
    (table(pairs), pairs.map(_._2).sum / pairs.size)
  }

  def jacardCoefficientEdgeBased(solutions: List[(Network, String)]): String =
    table(pairwise(solutions, _.interactions.toSet))

  private def table(pairs: List[(String, Double)]): String = pairs.map(pair => pair._1 + "\t" + pair._2).mkString("\n")
}
