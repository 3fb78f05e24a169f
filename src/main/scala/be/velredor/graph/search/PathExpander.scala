/*
 * Extends a path by one interaction at a time. Each child's probability is the parent's times the
 * interaction's times the adjustment. DownstreamExpander supplies the outgoing interactions of the
 * path's end gene.
 */
package be.velredor.graph.search

import scala.collection.mutable

import be.velredor.graph._

trait PathExpander {
  def expand(path: Path): List[Path]
  def expand(path: Path, interactionsToExpand: Traversable[Interaction], probabilityAdjustment: Double = 1.0): List[Path] = {
    var newList = mutable.Stack[Path]()

    interactionsToExpand.foreach { interaction: Interaction =>
      var firstInteraction: Interaction = null
      // A root path takes the new interaction as its first one, while an extended path keeps its
      // existing first interaction.
      if (!path.isExtended) {
        firstInteraction = interaction
      } else {
        firstInteraction = path.getFirstInteraction
      }

      var newEnd = interaction.getOtherEndGene(path.endGene)

      // Genes already on the path are skipped, so no gene is visited twice.
      if(!path.pathContainsGene(newEnd)){
        var prob = path.probability * interaction.probability * probabilityAdjustment
        var direction: PathDirection = Path.extendWithInteraction(interaction, path)

        if (direction != Invalid) {
          newList.push(
            new ExtendedPath(path, firstInteraction, interaction, newEnd, prob, direction)
          )
        }
      }
    }
    newList.toList
  }

}
class DownstreamExpander(network: Network) extends PathExpander {
  override def expand(path: Path): List[Path] = {
    // A gene with no outgoing interactions yields no children.
    expand(path, network.outgoingInteractions.getOrElse(path.endGene, List()))
  }
}
