package be.jalberel.ddnnf

/**
 * A compiled d-DNNF of one block of paths; nodes are in file order, each after its children, the
 * root last. Immutable, so parallel optimizations can share it.
 *
 * @param edges variable number to edge name and probability
 */
class NNF(val name: String, utility: Double, nodes: IndexedSeq[NNF.Node], edges: Map[Int, (String, Double)]) {

  /**
   * The edge variables of the block, as d_edge_TYPE(FROM,TO,DIRECTION)
   */
  val values: Set[String] = edges.values.map(_._1).toSet

  /**
   * The utility times the probability that at least one path is present when only the given edges
   * can be, each with its own probability: the weighted model count of the d-DNNF.
   */
  def evaluateIntersection(intersection: Set[String]): Double = {
    def weight(literal: Int): Double = edges.get(math.abs(literal)) match {
      case Some((edge, probability)) =>
        val present = if (intersection.contains(edge)) probability else 0.0
        if (literal > 0) present else 1 - present
      case None => 1.0
    }
    val value = new Array[Double](nodes.size)
    for (i <- nodes.indices) value(i) = nodes(i) match {
      case NNF.Literal(literal) => weight(literal)
      case NNF.And(children) => children.map(value(_)).product
      case NNF.Or(children) => children.map(value(_)).sum
    }
    utility * value.last
  }

  override def toString: String = name
}

object NNF {
  sealed trait Node
  case class Literal(literal: Int) extends Node
  case class And(children: List[Int]) extends Node
  case class Or(children: List[Int]) extends Node
}
