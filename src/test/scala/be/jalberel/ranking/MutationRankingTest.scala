/*
 * Checks that mutated genes from two mutation lists are ranked against a weighted result network,
 * with mapped names used in the output. Also checks that the ranks are written to
 * rankedMutations.txt.
 */
package be.jalberel.ranking

import be.TestFiles.{read, write}
import be.jalberel.result.files.MutatedGenesRanks
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}

import scala.annotation.meta.getter

class MutationRankingTest {
  @(Rule @getter) val folder = new TemporaryFolder

  @Test def ranksMutatedGenesByTheirBestEdgeWithTiesSharingARank(): Unit = {
    val dir = folder.getRoot.toPath
    val network = write(dir, "resulting_networks/resultingSubnetwork.weightednetwork",
      "# Score is NA\nA\tpd\tB\tDirected\t0.3\nB\tpd\tC\tDirected\t0.1\nC\tpd\tD\tDirected\t0.2\n")
    val mutations = List(write(dir, "l1.txt", "A\nC\n"), write(dir, "l2.txt", "D\nA\n"))

    val ranks = new MutationRanking(mutations, network, Map("A" -> "alpha")).rankMutations
    // A's edge weighs 0.3 and ranks first under its mapped name. C's best edge (0.2) equals D's,
    // so both share rank 2.
    assertEquals(Map("alpha" -> 1, "C" -> 2, "D" -> 2), ranks.toMap)
    assertEquals(List(1, 2, 2), ranks.map(_._2))

    new MutatedGenesRanks(dir).ranksWriter(ranks)
    // The expected file is one "name<TAB>rank" line per gene, ending in a newline.
    assertEquals(ranks.map(rank => rank._1 + "\t" + rank._2).mkString("", "\n", "\n"), read(dir.resolve("resulting_networks/rankedMutations.txt")))
  }
}
