/*
 * Describes one path search as an immutable case class: each with-method returns a modified copy,
 * Builder.apply returns the instance unchanged, and build returns this. findPathsForQTL reads
 * search and output, which default to null, so both must be set first. It writes one block per
 * start and end gene pair to the output file.
 */
package be.velredor.runner

import java.io.FileWriter
import java.nio.file.Path

import be.velredor.graph.search.NetworkSearch

/**
 * One path search for the mutated genes of a population; its with-methods build it step by step:
 * new Run().Builder.apply().withStartGenes(...)...build().findPathsForQTL()
 */
case class Run(startGenes: Set[String] = Set.empty,
               endGenes: Set[String] = Set.empty,
               strains: Set[String] = Set.empty,
               mutatedGenesWeight: Map[(String, String), Double] = Map.empty,
               search: NetworkSearch = null,
               output: Path = null,
               pathLength: Int = 4,
               nBest: Int = 25,
               conditionName: String = "") {

  /**
   * Gives the chained style its entry point. apply hands back this very instance, so it starts
   * from the defaults only when called on a fresh Run.
   */
  object Builder {
    def apply(): Run = Run.this
  }

  def withStartGenes(genes: Set[String]): Run = copy(startGenes = genes)

  def withEndGenes(genes: Set[String]): Run = copy(endGenes = genes)

  def withStrains(populations: Set[String]): Run = copy(strains = populations)

  def withMutatedGenesWeight(weights: Map[(String, String), Double]): Run = copy(mutatedGenesWeight = weights)

  def withSearch(networkSearch: NetworkSearch): Run = copy(search = networkSearch)

  def withOutput(file: Path): Run = copy(output = file)

  def withPathLength(length: Int): Run = copy(pathLength = length)

  def withNBest(n: Int): Run = copy(nBest = n)

  def withConditionName(name: String): Run = copy(conditionName = name)

  def build(): Run = this

  /**
   * Writes one block per (start gene, end gene) pair with paths to the output file:
   * a header ">NAME<TAB>UTILITY<TAB>(FROM,TO,POPULATION)" and one line per distinct path.
   */
  def findPathsForQTL(): Unit = {
    val writer = new FileWriter(output.toFile)
    var blockNumber = 0
    // Start genes and end genes are sorted so that the block numbers in the names follow the same
    // order on every run.
    for (startGene <- startGenes.toList.sorted) {
      val paths = search.findNBestPathsIAMBEE(pathLength, nBest, startGene, conditionName, mutatedGenesWeight, strains, endGenes.toList: _*)
        .filter(_.getInteractions.nonEmpty)
      for ((endGene, pathsToEnd) <- paths.groupBy(_.endGene).toList.sortBy(_._1)) {
        // The end weight is the highest weight of the end gene over the other strains, since
        // conditionName is removed. If no other strain has a weight for it, max on the empty list
        // throws.
        val endWeight = (strains - conditionName).toList.flatMap(strain => mutatedGenesWeight.get((strain, endGene))).max
        // The start gene must have a weight under conditionName, or the lookup throws. For
        // example, a start weight of 0.5 and an end weight of 0.8 give a utility of 0.4.
        val utility = mutatedGenesWeight((conditionName, startGene)) * endWeight
        writer.write(s">${conditionName}_$blockNumber\t$utility\t($startGene,$endGene,$conditionName)\n")
        // Each path becomes its interactions, each followed by a space, and identical lines within
        // a block are written only once.
        pathsToEnd.map(_.getInteractions.map(_ + " ").mkString).distinct.foreach(line => writer.write(line + "\n"))
        blockNumber += 1
      }
    }
    writer.close()
  }
}
