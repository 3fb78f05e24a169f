/*
 * Builds a weighted network, a mutation file with a header line, and two expression CSVs. It then
 * checks the d3js data and page, OmicsDataInterpreter's mean expression values, a second run
 * without expression files, and that the mutation file is closed afterwards.
 */
package be.jalberel.result.files

import java.nio.file.Paths

import be.TestFiles.{openDescriptors, read, write}
import be.velredor.omicsdata.OmicsDataInterpreter
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}

import scala.annotation.meta.getter

class ExpressionDataTest {
  @(Rule @getter) val folder = new TemporaryFolder

  @Test def writesEachNodesExpressionValuesAndArcs(): Unit = {
    val dir = folder.getRoot.toPath
    val network = write(dir, "resulting_networks/resultingSubnetwork.weightednetwork", "# Score is NA\nA\tpd\tB\tDirected\t0.3\nB\tpd\tC\tDirected\t0.1\n")
    // The last column is the population: A is mutated in L1 and C in L2, hence the [true,false]
    // and [false,true] mutant arrays.
    val mutations = write(dir, "mutations.txt", "#header\n1\tA\tc\tt\t10\t1\tL1\n1\tC\tc\tt\t10\t1\tL2\n")
    val expression = List(write(dir, "e1.csv", "A,1.5\nB,-0.5\n"), write(dir, "e2.csv", "A,2.5\n"))

    new D3jsVisualization(dir).writeIAMBEE(network, Paths.get("etc"), mutations, expression)

    val data = read(dir.resolve("resulting_networks/d3js_visualization/highestScoringSubnetwork.js"))
    assertTrue(data.contains("{id:\"A\",mutant:[true,false],lfcs:[1.5,2.5]}"))
    // B has no value in e2.csv, so its second slot is false.
    assertTrue(data.contains("{id:\"B\",mutant:[false,false],lfcs:[-0.5,false]}"))
    assertTrue(data.contains("{id:\"C\",mutant:[false,true],lfcs:[false,false]}"))
    val page = read(dir.resolve("resulting_networks/d3js_visualization/highestScoringSubnetwork.html"))
    assertTrue(page.contains("addDifferentialExpressionArc(1);") && !page.contains("addDifferentialExpressionArc(2);"))

    val interpreter = new OmicsDataInterpreter(network, mutations, expression)
    val values = interpreter.getDiffExpressionData
    assertEquals("-0.5", interpreter.getMeanDiffexpressionValue(values("B")))
    // A's 1.5 and 2.5 average to 2.0. B has only -0.5, and C, with no values, gives "false".
    assertEquals("2.0", interpreter.getMeanDiffexpressionValue(values("A")))
    assertEquals("false", interpreter.getMeanDiffexpressionValue(values("C")))

    new D3jsVisualization(dir).writeIAMBEE(network, Paths.get("etc"), mutations)
    // Without expression files the lfcs array is empty.
    assertTrue(read(dir.resolve("resulting_networks/d3js_visualization/highestScoringSubnetwork.js")).contains("{id:\"A\",mutant:[true,false],lfcs:[]}"))
    // Zero descriptors after both runs show the mutation file was closed every time it was read.
    assertEquals(0, openDescriptors(mutations))
  }
}
