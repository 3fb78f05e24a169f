package be.velredor.graph

/**
 * Base class for paths, carrying the probability of the path
 */
abstract class Path(@specialized val probability:Double) extends Comparable[Path] {
  
  /**
   * Get all interactions as a list
   */
  def getInteractions:List[Interaction];
  
  /**
   * Get the end gene of this path (downstream)
   */
  def endGene:String

  /**
   * The length of the path
   */
  val length:Int
  
  /**
   * Check whether this is an extended path, or just a seed root
   */
  val isExtended:Boolean
  
  /**
   * Check whether the given path contains a certain gene
   */
  def pathContainsGene(gene:String):Boolean = false
  
  /**
   * Includes the start gene, so a root path gives a one-element set.
   */
  def getGenes: Set[String]
  
  /**
   * Get the direction of this path
   */
  def getDirection:PathDirection
  
  /**
   * Get the first interaction in this path
   */
  def getFirstInteraction: Interaction
  
  /**
   * Get the last interaction in this path
   */
  def getLastInteraction: Interaction
  
  
  /**
   * Orders by probability ascending; 0.2 against 0.5 gives -1, equal probabilities give 0.
   */
  def compareTo(other:Path): Int = {
    if(probability < other.probability) {
      -1
    } else if(probability > other.probability) {
      1
    } else {
      0
    }
  }
}

/**
 * Factory object for extending paths
 */
object Path {
  
  /**
   * Get the direction of a path extended with an interaction
   * 
   * Returns Invalid if this would result in an invalid path
   */
  def extendWithInteraction(current:Interaction,previousPath:Path):PathDirection = {
    val previous = previousPath.getDirection
    
    // A path may change direction at most once: up then down, or down then up; a second change
    // yields Invalid.
    current.direction match {
      
      case Undirected => previous
      
      case Directed => {
          
          //is this interaction influencing the current end gene or is it an influence of the current endgene?
          previousPath.endGene match {
            // The interaction points into the current end gene, so the path is read upstream.
            case gene if current.to == gene =>
              previous match {
                case Unknown => Upstream
                case Upstream => Upstream
                case Downstream => DownUpstream
                case UpDownstream => Invalid
                case DownUpstream => DownUpstream
              }
            // The interaction leaves the current end gene, so the path is read downstream.
            case gene if current.from == gene =>
              previous match {
                case Unknown => Downstream
                case Downstream => Downstream
                case Upstream => UpDownstream
                case UpDownstream => UpDownstream
                case DownUpstream => Invalid
              }
          }
      }
      
    }
  }
}
