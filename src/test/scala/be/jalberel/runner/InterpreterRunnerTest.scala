/*
 * Drives IAMBEEInterpreterRunner over fabricated optimization results. These are one folder per
 * edge cost, holding result_i.network files and a best_result copy of repeat 0, plus a
 * five-population mutation file. The tests check the per-cost summaries, which costs keep a
 * highest-scoring subnetwork, and the merged weighted network. They also check the sif, xgmml and
 * d3js outputs, name mapping and evidence annotation, the size limit, and the failure when nothing
 * survives.
 */
package be.jalberel.runner

import java.nio.file.{Files, Path}

import be.TestFiles.{read, write}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}

import scala.annotation.meta.getter

class InterpreterRunnerTest {
  @(Rule @getter) val folder = new TemporaryFolder

  /**
   * Interaction lines in result-file column order: from, type, to, direction.
   */
  private val (ab, bc, cd) = ("A\tpd\tB\tDirected", "B\tpd\tC\tDirected", "C\tpp\tD\tDirected")

  /** Results as the optimization writes them: each cost's repeats and its best result. */
  private def results(costs: (String, List[(Double, List[String])])*): Path = {
    val dir = folder.newFolder("opt").toPath
    // Every repeat i is written as result_i, and repeat 0 is also written as best_result.
    for ((cost, repeats) <- costs; ((score, edges), i) <- repeats.zipWithIndex; name <- s"result_$i" :: (if (i == 0) List("best_result") else Nil))
      // Each file starts with the "# Score is" header that the result network reader expects on
      // its first line.
      write(dir, s"edgeCost_$cost/$name.network", (s"# Score is $score" :: edges).mkString("\n") + "\n")
    dir
  }

  // B is mutated in the fifth population only: with five, a Set of the names is no longer sorted
  private def mutations = write(folder.getRoot.toPath, "mutations.txt",
    "#pos\tgene\tref\talt\tincrease\tscore\tpopulation\n" +
      List("A\tL1", "C\tL2", "D\tL3", "A\tL4", "B\tL5").map(m => s"1\t${m.split("\t")(0)}\tc\tt\t10\t1\t${m.split("\t")(1)}").mkString("\n") + "\n")

  private def interpret(dir: Path, extra: String*): Unit =
    // Passes the etc folder with -e, the results folder with -o and the mutation file with -d;
    // extra options are appended.
    IAMBEEInterpreterRunner.run(Array("-e", "etc", "-o", dir.toString, "-d", mutations.toString) ++ extra)

  @Test def ranksTheEdgesOfTheStableHighestScoringSubnetworks(): Unit = {
    val dir = results(
      "0.1" -> List(2.0 -> List(ab, bc), 1.5 -> List(ab, bc)),
      "0.2" -> List(1.0 -> List(ab), 1.0 -> List(ab)),
      "0.3" -> List(-0.5 -> List(ab, bc, cd), -0.5 -> List(ab, bc, cd)), // negative
      "0.4" -> List(0.5 -> List(ab), 0.4 -> List(cd)))                    // unstable: mean gene Jaccard 1/3
    interpret(dir)

    for (cost <- List("0.1", "0.2", "0.3", "0.4"); file <- List("networkMetrics.txt", "comparison.txt", "solutionStability.txt"))
      assertTrue(dir.resolve(s"edgeCost_$cost/results_summary/$file").toFile.exists)
    // 0.333 matches comparing three files: best_result and result_0 are identical (1), and each
    // shares no gene with result_1 (0, 0).
    assertTrue(read(dir.resolve("edgeCost_0.4/results_summary/solutionStability.txt")).contains("Mean gene jaccard coefficient is 0.333"))
    // Only the 0.1 and 0.2 costs keep a highest-scoring subnetwork; 0.3 scores negative and 0.4 is
    // unstable.
    assertEquals(List(true, true, false, false), List("0.1", "0.2", "0.3", "0.4").map(cost =>
      dir.resolve(s"edgeCost_$cost/resulting_networks/highestScoringSubnetwork.network").toFile.exists))

    val networks = dir.resolve("resulting_networks")
    // Each edge is weighted by the highest cost it survives: A-B is present at 0.1 and 0.2, and
    // B-C only at 0.1.
    assertEquals(Set("# Score is NA", s"$ab\t0.2", s"$bc\t0.1"), read(networks.resolve("resultingSubnetwork.weightednetwork")).split("\n").toSet)
    assertEquals(Set("A pd B", "B pd C"), read(networks.resolve("highestScoringSubnetwork.sif")).split("\n").toSet)
    val xgmml = read(networks.resolve("highestScoringSubnetwork.xgmml"))
    val nodeB = xgmml.split("<node ").find(_.startsWith("label=\"B\"")).get
    // B's node must list one mutation attribute per population in L1 to L5 order, true only for
    // L5.
    assertEquals(List("L1", "L2", "L3", "L4", "L5").map(line => s"""mutated $line" value="${line == "L5"}"""),
      """mutated L." value="[a-z]+""".r.findAllIn(nodeB).toList)
    assertTrue(xgmml.contains("<att name=\"weight\" value=\"0.2\" type=\"real\"/>"))
    val page = read(networks.resolve("d3js_visualization/highestScoringSubnetwork.html"))
    // The page is expected to draw a mutator arc for index 4, the fifth population, and B's data
    // marks it mutant only there.
    assertTrue(page.contains("<script src=\"./highestScoringSubnetwork.js\"></script>") && page.contains("addMutatorArc(4, \"orange\");"))
    assertTrue(read(networks.resolve("d3js_visualization/highestScoringSubnetwork.js")).contains("{id:\"B\",mutant:[false,false,false,false,true],lfcs:[]}"))
  }

  @Test def mapsNamesAndAnnotatesEvidence(): Unit = {
    val dir = results("0.1" -> List(2.0 -> List(ab, bc), 2.0 -> List(ab, bc)))
    val mapping = write(folder.getRoot.toPath, "mapping.txt", "A,alpha\n")
    // The network file declares pd, then gives an undirected B-A line with evidence lit:1,chip and
    // a directed B-C line with evidence string.
    val network = write(folder.getRoot.toPath, "network.txt", "% pd regulatory\nB\tA\tpd\tundirected\t1.0\tlit:1,chip\nB\tC\tpd\tdirected\t1.0\tstring\n")
    // a link left in the earlier results is cleared with them
    Files.createSymbolicLink(Files.createDirectories(dir.resolve("resulting_networks")).resolve("link"), network)
    // Adds -m for the name mapping file and -n for the network whose evidence annotates the
    // result.
    interpret(dir, "-m", mapping.toString, "-n", network.toString)

    val xgmml = read(dir.resolve("resulting_networks/highestScoringSubnetwork.xgmml"))
    assertTrue(xgmml.contains("<att name=\"visualizedName\" value=\"alpha\" type=\"string\"/>"))
    // The undirected B-A line supplies the evidence of the result edge A to B, and A is shown by
    // its mapped name.
    assertTrue(xgmml.contains("<edge label=\"alpha-B\"") && xgmml.contains("value=\"lit:1,chip\""))
    val data = read(dir.resolve("resulting_networks/d3js_visualization/highestScoringSubnetwork.js"))
    // The directed B to C edge gets the single evidence from its own line.
    assertTrue(data.contains("{source:\"alpha\", target:\"B\"") && data.contains("evidence:\"string\""))
    // one cost only: every edge weighs the same
    assertTrue(data.contains("max_cost:0.4,") && !data.contains("NaN"))
  }

  @Test def limitsTheSizeAndStopsWhenNoNetworkSurvives(): Unit = {
    val dir = results("0.1" -> List(2.0 -> List(ab, bc), 2.0 -> List(ab, bc)), "0.2" -> List(1.0 -> List(ab), 1.0 -> List(ab)))
    // With -b 1 only one edge is kept, and A-B with weight 0.2 is expected to be the one.
    interpret(dir, "-b", "1")
    assertEquals(Set("# Score is NA", s"$ab\t0.2"), read(dir.resolve("resulting_networks/resultingSubnetwork.weightednetwork")).split("\n").toSet)

    // With -b 0 no network survives and the run is expected to throw with this message.
    val message = try { interpret(dir, "-b", "0"); "" } catch { case e: Exception => e.getMessage }
    assertTrue(message.startsWith("resulting networks are empty"))
  }
}
