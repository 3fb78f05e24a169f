package be.velredor.graph

import be.velredor.graph.search.PathExpander

/**
 * Factory for a real path
 * 
 * This factory constructs a path with given probability from a list of
 * interactactions, based on a given expander (search algorithm). You
 * can choose the adjust the probability of the last interaction.
 */
class PathFactory(expander:PathExpander) {
  
  /**
   * Construct a path from a list of interactions
   * 
   * The list has to be filtered before hand for an expander, since no 
   * filtering is done by this method.
   */
  def createPathFrom(interactions:List[Interaction],startGene:String, adjustProbability:Double = 1.0):Path = {
    // With an empty interaction list the root path itself is returned, probability 1.
    var currentPath:Path = new RootPath(startGene)
    
    for(interaction <- interactions) {
      
      //don't forget to adjust the probability for the last interaction
      if(interaction == interactions.last) {
        // Only the first path returned by the expander is kept; each step extends the path built
        // so far.
        currentPath = expander.expand(currentPath, Set(interaction),adjustProbability)(0)
      } else {
        // Interactions other than the last use the expander's default probability adjustment.
        currentPath = expander.expand(currentPath, Set(interaction))(0)
      }
      
      
    }
    
    currentPath
  }
  
}
