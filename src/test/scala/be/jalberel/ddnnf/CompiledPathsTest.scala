/*
 * Runs the compiled-paths pipeline end to end: the companion writes a two-block path file,
 * converts it to CNF, compiles each block with the c2d binary under etc, and reads the resulting
 * d-DNNFs. The lazy pair is built once and shared by both tests. The first test checks weighted
 * model counts, and the second runs NOptimization with mutation and size costs.
 */
package be.jalberel.ddnnf

import java.nio.file.Paths

import be.TestFiles.write
import be.jalberel.cnf.CNFConversion
import be.jalberel.ddnnf.intersection.IntersectionMap
import be.jalberel.ddnnf.optimization.paths.PathRepository
import be.jalberel.ddnnf.optimization.utility.MutationAndSizeUtilityFactory
import be.jalberel.ddnnf.optimization.{NOptimization, OriginalOptimizationStrategy}
import be.jalberel.paths.{Interaction, SimplePathListReader}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{ClassRule, Test}

import scala.annotation.meta.getter
import scala.collection.mutable

object CompiledPathsTest {
  // As a ClassRule the folder outlives single tests, so the shared lazy results stay on disk. The
  // getter meta-annotation puts the rule on the accessor, where JUnit looks for it.
  @(ClassRule @getter) val folder = new TemporaryFolder

  // two paths from A to C sharing A->B; one path from C to E
  lazy val (nnfs, pathFile) = {
    val dir = folder.getRoot.toPath
    val pathFile = write(dir, "cnf.txt",
      ">S\t0.5\t(A,C,P1)\n" +
        "edge_pd(A,B,Directed)(0.5) edge_pd(B,C,Directed)(0.4) \n" +
        "edge_pd(A,B,Directed)(0.5) edge_pd(B,D,Directed)(0.8) edge_pd(D,C,Directed)(0.5) \n" +
        ">T\t1.0\t(C,E,P2)\n" +
        "edge_pd(C,E,Directed)(0.7) \n")
    val work = dir.resolve("work")
    // The blocks named S and T become the folders work/S and work/T, which the compile loop and
    // the reader address by those names.
    CNFConversion.convert(pathFile, work, 1.0)
    List("S", "T").foreach(name => new DDNNFCompilator(Paths.get("etc")).compileDDNNF(work.resolve(name)))
    (List("S", "T").map(name => name -> new DDNNFReader(work).readNNF(work.resolve(name))).toMap, pathFile)
  }
}

class CompiledPathsTest {
  import CompiledPathsTest._

  /**
   * The d-DNNF variable names are the path edges with a "d_" prefix.
   */
  private val (ab, bc, bd, dc) = ("d_edge_pd(A,B,Directed)", "d_edge_pd(B,C,Directed)", "d_edge_pd(B,D,Directed)", "d_edge_pd(D,C,Directed)")

  @Test def evaluatesTheProbabilityThatAPathIsPresent(): Unit = {
    val s = nnfs("S")
    assertEquals(Set(ab, bc, bd, dc), s.values)
    // 0.5 * P(A->B) * (1 - (1 - 0.4) * (1 - 0.8 * 0.5))
    assertEquals(0.5 * 0.5 * 0.64, s.evaluateIntersection(Set(ab, bc, bd, dc)), 1e-9)
    // Without B->C only the path through D remains: 0.5 utility times 0.5 for A->B times 0.8 *
    // 0.5.
    assertEquals(0.5 * 0.5 * 0.4, s.evaluateIntersection(Set(ab, bd, dc)), 1e-9)
    // Both paths of S need A->B, so leaving it out gives no chance of any path.
    assertEquals(0.0, s.evaluateIntersection(Set(bc, bd, dc)), 1e-9)
  }

  @Test def optimizesWithMutationAndSizeCosts(): Unit = {
    val paths = SimplePathListReader.read(pathFile)
    val repository = new PathRepository(paths)
    val ddnnfs = nnfs.values.toSet
    val intersectionMap = new IntersectionMap(repository.interactions, ddnnfs)
    // The cache holds one empty map per d-DNNF before optimizing.
    val cache = new java.util.HashMap[NNF, mutable.Map[collection.Set[Interaction], Double]]()
    ddnnfs.foreach(cache.put(_, mutable.Map()))
    def optimize(costMutations: Double) = new NOptimization(
      new OriginalOptimizationStrategy(repository, None, Set(), 60),
      new MutationAndSizeUtilityFactory(costMutations, 0.01, ddnnfs, Set("A", "C", "E"), repository.interactions,
        intersectionMap, cache)
    ).optimize(ddnnfs, intersectionMap, false)

    // cheap: C->E alone scores 0.7 - 2 mutated genes * 0.01 - 0.01
    val (score, edges) = optimize(0.01)
    // C->E is the only interaction of block T, and its probability of 0.7 dominates the expected
    // score.
    assertTrue(edges.contains("d_edge_pd(C,E,Directed)"))
    assertTrue(score > 0.6)
    // every interaction touching a mutated gene now costs more than it brings
    assertTrue(optimize(1.0)._1 < 0)
  }
}
