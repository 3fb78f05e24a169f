package be.jalberel.paths

/**
  *
  * Represents a selection of interactions on which operations (intersect, union, complement, ...) can be performed
  *
  */
case class InteractionSelection(interactions: Set[String]) {
  val size: Int = interactions.size

  // TODO Aguments met zelfde functie zijn niet zo mooi. Beter zou zijn: een union functie en Interaction Selection een factory method mee te geven met functie.
  def expand(others: Set[String]): InteractionSelection = InteractionSelection(interactions ++ others) //or beter noemen add?

  def expand(other: String): InteractionSelection = InteractionSelection(interactions + other) //or beter noemen add?

  def reduce(other: String): InteractionSelection = InteractionSelection(interactions - other) //or beter noemen subtract?

  def intersect(other: InteractionSelection): InteractionSelection = InteractionSelection(interactions.intersect(other.interactions))

  val edgeRegex = "d_edge_(.*?)\\((.*?),(.*?),(.*?)\\)".r // The type, from, to and directions are between the round brackets

  /**
   * Counts distinct genes of geneList that appear as from or to in any d_edge_ entry, and entries
   * without that form add nothing. E.g. d_edge_t(A,B,1) and d_edge_t(B,C,1) with geneList {A,B}
   * gives 2.
   */
  def countGeneOccurences(geneList: Set[String]): Int = {

    import scala.collection.mutable.HashSet
    val selectedMutatedGenes = new HashSet[String]
    for (
      i <- interactions;
      matchz <- edgeRegex.findAllIn(i).matchData
    ) {
      // Subgroup 0 is the type and 3 the direction, so neither is counted.
      if (geneList contains matchz.subgroups(1)) selectedMutatedGenes add matchz.subgroups(1)
      if (geneList contains matchz.subgroups(2)) selectedMutatedGenes add matchz.subgroups(2)
    }
    selectedMutatedGenes.size
  }

  val isEmpty: Boolean = interactions.isEmpty
}
