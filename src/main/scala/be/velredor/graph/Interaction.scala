package be.velredor.graph

/**
 * An interaction between two genes of the network
 *
 * Two interactions are only equal when they are the same object;
 * use isIdentical to compare their content.
 */
class Interaction(val from:String, val to:String, val typ:InteractionType,
    val probability:Double, val direction:InteractionDirection) {

  def isDirected:Boolean = direction == Directed

  def isSelfInteraction:Boolean = from == to

  /**
   * Same genes, type and direction; the probability is not compared
   */
  def isIdentical(other:Interaction):Boolean =
    from == other.from && to == other.to && typ == other.typ && direction == other.direction

  /**
   * A copy of this interaction with its probability multiplied by the given one
   */
  def addProbability(p:Double):Interaction =
    InteractionFactory.build(from, to, typ, probability * p, direction)

  /**
   * The gene at the other end of this interaction, seen from the given gene
   */
  def getOtherEndGene(gene:String):String = if(gene == from) to else from

  /**
   * The path file representation: edge_TYPE(FROM,TO,DIRECTION)(PROBABILITY)
   */
  override def toString:String = s"edge_$typ($from,$to,$direction)($probability)"
}

object InteractionFactory {
  def build(from:String, to:String, typ:InteractionType, probability:Double, direction:InteractionDirection):Interaction =
    new Interaction(from, to, typ, probability, direction)
}
