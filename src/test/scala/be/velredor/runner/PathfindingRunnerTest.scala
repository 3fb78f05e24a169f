/*
 * Runs IAMBEEPathfindingRunner on a four-interaction network and three mutations, one per
 * population, then parses cnf.txt back into CNF blocks keyed by condition. One test turns off
 * topology weighting and limits paths to two steps; the other uses topology weighting with a
 * three-step limit and the predicted cutoff.
 */
package be.velredor.runner

import java.nio.file.Path

import be.TestFiles.{read, write}
import be.jalberel.cnf.CNF
import be.jalberel.paths.SimplePathListReader
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}

import scala.annotation.meta.getter

class PathfindingRunnerTest {
  @(Rule @getter) val folder = new TemporaryFolder

  private def input(): (Path, Path, Path) = {
    val dir = folder.getRoot.toPath
    val network = write(dir, "network.txt",
      "% pd regulatory\n% pp non-regulatory\nX\tA\tpd\tdirected\nA\tB\tpd\tdirected\nB\tC\tpd\tDirected\nC\tD\tpp\tundirected\n")
    val mutations = write(dir, "mutations.txt",
      "#pos\tgene\tref\talt\tincrease\tscore\tpopulation\n1\tA\tc\tt\t50\t1.0\tP1\n2\tC\tc\tt\t40\t0.5\tP2\n3\tD\tc\tt\t20\tNA\tP3\n")
    val out = folder.newFolder("out").toPath
    (network, mutations, out)
  }

  private def blocks(out: Path): Map[String, CNF] =
    // The lookahead splits before each '>' without consuming it, so every piece keeps its own
    // header line for CNF to parse.
    read(out.resolve("cnf.txt")).split("\n(?=>)").map(new CNF(_)).map(cnf => cnf.conditionName -> cnf).toMap

  @Test def writesOneBlockPerConnectedPairWithoutTopologyWeighting(): Unit = {
    val (network, mutations, out) = input()
    val outliers = write(folder.getRoot.toPath, "outliers.txt", "P1\n")
    IAMBEEPathfindingRunner.run(Array("-o", out + "/", "-d", mutations.toString, "-n", network.toString,
      "-p", "false", "-s", "0.0001", "-l", "2", "-t", outliers.toString))

    // A per-condition file is written next to the combined cnf.txt.
    assertTrue(out.resolve("P1.cnf").toFile.exists)
    val written = blocks(out)
    // A reaches D only in three steps, longer than -l 2
    assertEquals(Set("P1", "P2", "P3"), written.keySet)
    assertEquals(3, written.values.map(_.name).toSet.size)
    // weights: A in P1 1.0, C in P2 0.5, D in P3 0.75 (NA takes the mean functional score)
    assertEquals(0.5, written("P1").utility, 1e-9)
    assertEquals(0.375, written("P2").utility, 1e-9)
    assertEquals(0.375, written("P3").utility, 1e-9)
    assertTrue(read(out.resolve("cnf.txt")).contains("\t(A,C,P1)\nedge_pd(A,B,Directed)(1.0) edge_pd(B,C,Directed)(1.0) \n"))
    // With -p false every edge is written with probability 1.0.
    assertEquals(Set("1.0"), written.values.flatMap(_.getProbabilities.map(_._2)).toSet)
    assertTrue(written("P1").getProbabilities.nonEmpty) // read a second time
    // The combined file reads back as 3 paths, each of at most 2 edges, matching -l 2.
    val paths = SimplePathListReader.read(out.resolve("cnf.txt"))
    assertEquals(3, paths.size)
    assertTrue(paths.forall(_.size <= 2))
  }

  @Test def weighsByTopologyAndPredictsTheCutoff(): Unit = {
    val (network, mutations, out) = input()
    // the output folder without a trailing separator
    IAMBEEPathfindingRunner.run(Array("-o", out.toString, "-d", mutations.toString, "-n", network.toString, "-l", "3"))

    val written = blocks(out)
    assertEquals(Set("P1", "P2", "P3"), written.keySet)
    // every gene has out-degree 1, the fitted inflection point, so each interaction weighs 0.5;
    // the predicted cutoff 0.5 / 5 interactions drops A->B->C->D (0.5^3 * 0.75)
    assertEquals(Set("0.5"), written.values.flatMap(_.getProbabilities.map(_._2)).toSet)
    // The A to D block must be absent because its path falls below the predicted cutoff.
    assertFalse(read(out.resolve("cnf.txt")).contains("(A,D,P1)"))
  }
}
