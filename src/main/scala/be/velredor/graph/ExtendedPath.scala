/*
 * Represents a path grown from a parent by one interaction ending at endGene. Interactions, genes
 * and gene lookup recurse through the parent chain, so each call walks the whole chain.
 */
package be.velredor.graph

/**
 * Construct an extended path from a base path and an extra interaction
 */
class ExtendedPath(
    parent:Path, val getFirstInteraction:Interaction, 
    interaction:Interaction, 
    val endGene:String, @specialized override val probability:Double,
    val getDirection:PathDirection) extends Path(probability) {
  
  val isExtended:Boolean = true
  
  val getLastInteraction = interaction
  
  /**
   * A root path has length 0, so one extension gives length 1.
   */
  val length = parent.length + 1
  
  def getInteractions:List[Interaction] = {
    parent.getInteractions :+ interaction
  }
  
  def getGenes:Set[String] = {
    parent.getGenes + endGene
  }
  
  override def pathContainsGene(gene:String):Boolean = {
    endGene == gene || parent.pathContainsGene(gene)
  }
  
  override def toString:String = {
    getInteractions.mkString(" ")+" ("+probability+") "+getDirection
  }
  
}
