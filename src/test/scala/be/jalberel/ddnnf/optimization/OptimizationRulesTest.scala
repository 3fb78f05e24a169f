/*
 * Unit tests for SubnetworkBuilder commits, resets and reductions, for path overlap distances and
 * their round trip through a file, and for expanders and Counter ending the search. Each test gets
 * a fresh temporary folder. The repository built from the paths below is shared within a test.
 */
package be.jalberel.ddnnf.optimization

import be.jalberel.ddnnf.optimization.paths.{PathDistanceFactory, PathRepository}
import be.jalberel.paths.{Interaction, Path}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}

import scala.annotation.meta.getter

class OptimizationRulesTest {
  @(Rule @getter) val folder = new TemporaryFolder

  private def edge(from: String, to: String) = Interaction.readInteractionFromString(s"d_edge_pd($from,$to,Directed)")
  /**
   * Builds interactions from the same "d_edge_" text the d-DNNFs use.
   */
  private val (ab, bc, cd, de) = (edge("A", "B"), edge("B", "C"), edge("C", "D"), edge("D", "E"))
  // paths: {A-B, B-C}, {A-B, B-C, C-D}, {D-E}
  private val repository = new PathRepository(List(new Path(List(ab, bc)), new Path(List(ab, bc, cd)), new Path(List(de))))

  @Test def builderCommitsResetsAndReduces(): Unit = {
    val builder = new SubnetworkBuilder
    builder.expand(List(ab, bc))
    builder.reset()
    // A reset with nothing committed drops the whole uncommitted expansion.
    assertEquals(0, builder.uncommittedSize)

    builder.expand(List(ab, bc))
    builder.commit()
    assertEquals(Set(ab, bc), builder.getCommittedInteractions.toSet)
    builder.reduce(ab)
    builder.reduce(cd) // not committed: ignored
    // Reducing a committed interaction changes only the uncommitted selection; the committed set
    // is unchanged until commit.
    assertEquals(Set(bc), builder.getUncommittedSelection.toSet)
    builder.reset()
    // A reset restores the selection to the committed interactions, undoing the reduction.
    assertEquals(Set(ab, bc), builder.getUncommittedSelection.toSet)
    builder.reduce(ab)
    builder.commit()
    assertEquals(Set(bc), builder.getCommittedInteractions.toSet)
  }

  @Test def overlapSurvivesTheFileRoundTrip(): Unit = {
    val distances = PathDistanceFactory.buildDistances(repository)
    // path 1 holds all of path 0; path 0 holds 2 of the 3 interactions of path 1 (more than 0.6)
    assertEquals(List(1), distances.getOverlappers(0).toList)
    // Path 2 shares nothing with the others. The round trip below still checks its overlappers, so
    // an empty entry must be kept as well.
    assertEquals(List(0), distances.getOverlappers(1).toList)
    val file = folder.getRoot.toPath.resolve("overlap.txt")
    PathDistanceFactory.saveDistances(file, distances)
    val read = PathDistanceFactory.fromFile(file)
    for (id <- 0 to 2) assertEquals(distances.getOverlappers(id).toList, read.getOverlappers(id).toList)
  }

  /**
   * The timeout turns an expander that never stops into a failure instead of a hanging build.
   */
  @Test(timeout = 10000) def searchEndsWhenEverythingIsCommitted(): Unit = {
    val builder = new SubnetworkBuilder
    builder.expand(List(ab, bc, cd, de))
    builder.commit()
    for (expander <- List(new OverlapOptimizationExpander(repository, PathDistanceFactory.buildDistances(repository)),
      new RandomOverlapOptimizationExpander(repository))) {
      expander.selectInteractions(builder).applyToBuilder(builder)
      // With every interaction committed there is nothing to add, so each expander must leave all
      // four selected.
      assertEquals(4, builder.uncommittedSize)
    }
    // one step of the optimization may count several tries
    val counter = new Counter(2)
    // Counter is built with 2, and three adds are expected to finish it.
    List.fill(3)(counter.add)
    assertTrue(counter.isFinished)
  }
}
