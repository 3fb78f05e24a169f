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
   * and the same name
   */
  override def equals(oth:Any):Boolean = {
    if(oth.asInstanceOf[AnyRef].getClass == this.getClass) {
      oth.asInstanceOf[InteractionType].name == name
    } else {
      false
    }
  }
  
  /**
   * Computed once at construction from the name, so equal types have equal hashes.
   */
  override val hashCode = name.hashCode
  
  /**
   * Get the name of the interaction
   */
  override def toString = name
}
