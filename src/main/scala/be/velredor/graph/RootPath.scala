package be.velredor.graph

/**
 * Base path
 * 
 * This is a path with just one gene and no interactions.
 * It is not an extended path,
 * has an unknown direction, and probability 1.
 * 
 * This is used as the root for extended paths.
 */
class RootPath(startGene:String) extends Path(1.0) {
  
  def getInteractions:List[Interaction] = List()
  
  val endGene = startGene
  
  override val length:Int = 0
  
  def getGenes:Set[String] = Set(startGene)
  
  def getDirection:PathDirection = Unknown
  
  val isExtended:Boolean = false
  
  /**
   * A root path has no interactions; callers should check isExtended before using these.
   */
  val getFirstInteraction = null
    
  val getLastInteraction:Interaction = null

  
  override def pathContainsGene(gene:String):Boolean = {
    // The start gene is the only gene on a root path.
    endGene == gene
  }
}
