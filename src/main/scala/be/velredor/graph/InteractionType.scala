package be.velredor.graph

/**
 * The type of an interaction
 * 
 * Defines whether the interaction is a regulatory interaction 
 * or not, and what the name of this type of interaction is.
 */
class InteractionType(val name:String,val regulatory:Boolean) {
  
  /**
   * Get the network file representation for this interaction type
   */
  def asInputLine: String = {
    // For name "binding" that is not regulatory this yields "% binding non-regulatory".
    List("%",name,(if(regulatory) "regulatory" else "non-regulatory")).mkString(" ")
  }
  
  /**
   * Two InteractionTypes are equal when they have the same class
   * and the hash codes of their names are equal
   */
  override def equals(oth:Any):Boolean = {
    if(oth.asInstanceOf[AnyRef].getClass == this.getClass) {
      oth.hashCode == hashCode
    } else {
      false
    }
  }
  
  /**
   * Computed once at construction; equals relies on it, so names with equal hashes compare equal.
   */
  override val hashCode = name.hashCode
  
  /**
   * Get the name of the interaction
   */
  override def toString = name
}
