/*
 * Searches for up to n highest-probability paths from a start gene to any target gene. It
 * repeatedly dequeues a path and records it once for each other condition that scores its end
 * gene. It then grows the path through the PathExpander until the queue is empty.
 */
package be.velredor.graph.search

import scala.collection.mutable
import scala.util.control.Breaks._

import be.velredor.graph._

class CompiledSearchTreeSearch(expander: PathExpander, pathdefinition: PathDefinition, sldCutoff: Double = 0) extends NetworkSearch(expander, pathdefinition) {
  override def findNBestPathsIAMBEE(pathlength: Int, n: Int, from: String, conditionFromGene: String, mutatedGenesMap: Map[(String, String), Double], conditions: Set[String], tos: String*): List[Path] = {
    val toVisit = mutable.PriorityQueue[Path]() //paths to visit
    val results = mutable.ListBuffer[Path]() //final results

    val tosAsSet = tos.toSet

    // The start gene must have a score under conditionFromGene; otherwise Map apply throws before
    // the search begins.
    val fromScore = mutatedGenesMap((conditionFromGene, from))
    toVisit.enqueue(new RootPath(from))
    while (true) {
      val current = toVisit.dequeue()
      val endGene = current.endGene
      if (tosAsSet.contains(endGene) && pathdefinition.isValidPath(current)) {
        (conditions filter (_ != conditionFromGene)).foreach(conditionToGene => {
          // conditions without a score for the end gene are skipped
          breakable {
            val toScore = try {
              mutatedGenesMap((conditionToGene, endGene))
            } catch {
              case e: Exception => break
            }
            // Each qualifying condition adds its own result, so one target path can appear several
            // times, each scored with that condition's product.
            val pathToAddToResults = new PathFactory(expander).createPathFrom(current.getInteractions, from, fromScore * toScore)

            if (pathToAddToResults.probability > sldCutoff) {
              results += pathToAddToResults
            }
          }
        })
      }
      // Target paths are still expanded, so results may include longer paths that pass through a
      // target. Children at or below sldCutoff are never queued; with the default of 0, only
      // positive probabilities survive.
      if (current.length < pathlength) {
        for (path <- expander.expand(current) if path.probability > sldCutoff) {
          toVisit.enqueue(path)
        }
      }

      if (toVisit.isEmpty) {
        // If n exceeds the result count, every result is returned; for example, three results with
        // n = 5 gives all three, highest first.
        return results.toList.sortBy(-_.probability).slice(0, n)
      }
    }
    List()
  }

}
