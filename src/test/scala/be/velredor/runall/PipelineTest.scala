/*
 * Runs the whole pipeline through run.main on the example mutation and network files with a small
 * cost sweep. It then checks the path file, the best result for each cost, and the files in
 * resulting_networks. The example and etc paths are relative, so the test depends on the working
 * directory.
 */
package be.velredor.runall

import be.TestFiles.read
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}

import scala.annotation.meta.getter

class PipelineTest {
  @(Rule @getter) val folder = new TemporaryFolder

  @Test(timeout = 300000) def runsTheThreeStagesOnTheExample(): Unit = {
    val out = folder.getRoot.toPath
    run.main(Array("-o", out.toString, "-d", "example/mutations.txt", "-n", "example/network.txt", "-e", "etc",
      "-y", "0.001", "-k", "0.009", "-c", "0.002", "-r", "3", "-s", "0.001"))

    // The path file must start with a block header.
    assertTrue(read(out.resolve("cnf.txt")).startsWith(">"))
    // 0.007 + 0.002 is a little over 0.009 in floating point
    for (cost <- List("0.001", "0.009")) assertTrue(out.resolve(s"opt/edgeCost_$cost/best_result.network").toFile.exists)
    val networks = out.resolve("opt/resulting_networks")
    val weighted = read(networks.resolve("resultingSubnetwork.weightednetwork")).split("\n")
    // The weighted network carries no score but has 5 tab-separated fields on each line after the
    // header.
    assertEquals("# Score is NA", weighted(0))
    assertTrue(weighted.tail.nonEmpty && weighted.tail.forall(_.split("\t").length == 5))
    for (file <- List("highestScoringSubnetwork.sif", "highestScoringSubnetwork.xgmml", "d3js_visualization/highestScoringSubnetwork.html",
      "d3js_visualization/highestScoringSubnetwork.js")) assertTrue(networks.resolve(file).toFile.length > 0)
  }
}
