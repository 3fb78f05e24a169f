/*
 * Checks graph rules: how a path's direction changes as it is extended, three network editors,
 * refusal of an undeclared interaction type, and the n-best path search. network() writes a file
 * whose header declares only the regulatory type pd and reads it back through NetworkFactory.
 */
package be.velredor.graph

import be.TestFiles.write
import be.ixtero.editor.edit.{DirectedNetwork, RemoveDoubles, RemoveSelfEdges}
import be.velredor.graph.search.{CompiledSearchTreeSearch, PathExpander, DownstreamExpander, SimplePathDefinition}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}

import scala.annotation.meta.getter

class GraphRulesTest {
  @(Rule @getter) val folder = new TemporaryFolder

  private def network(lines: String*): Network =
    // Each call overwrites the same network.txt, so only one network per test is read from disk at
    // a time.
    NetworkFactory.fromFile(write(folder.getRoot.toPath, "network.txt", ("% pd regulatory" +: lines).mkString("\n")), 1.0)

  private val pd = new InteractionType("pd", true)

  @Test def aPathChangesDirectionAtMostOnce(): Unit = {
    // Only the single-argument expand is stubbed; the test exercises the two-argument overload
    // that extends a path with a set of interactions.
    val expander = new PathExpander { def expand(path: Path): List[Path] = Nil }
    def step(path: Path, from: String, to: String): List[Path] =
      expander.expand(path, Set(InteractionFactory.build(from, to, pd, 0.5, Directed)))

    // Following A->B from root A is Downstream. Reaching B again over C->B goes against the edge,
    // which gives DownUpstream, with probability 0.5 * 0.5 = 0.25.
    val down = step(new RootPath("A"), "A", "B").head
    assertEquals(Downstream, down.getDirection)
    val downUp = step(down, "C", "B").head
    assertEquals(DownUpstream, downUp.getDirection)
    assertEquals(0.25, downUp.probability, 1e-9)
    // going downstream again would be a second turn: Invalid, so the path is not extended
    assertEquals(Invalid, Path.extendWithInteraction(InteractionFactory.build("C", "D", pd, 0.5, Directed), downUp))
    assertTrue(step(downUp, "C", "D").isEmpty)
    // From root B the edge A->B is walked backwards, so the path starts Upstream.
    assertEquals(Upstream, step(new RootPath("B"), "A", "B").head.getDirection)
  }

  @Test def editorsMakeTheNetworkDirectedWithoutDoublesOrSelfInteractions(): Unit = {
    val source = network("A\tB\tpd\tundirected", "B\tC\tpd\tdirected\t0.3", "B\tC\tpd\tdirected\t0.7", "C\tC\tpd\tdirected")

    val directed = new DirectedNetwork().edit(source).interactions
    // The 5 are A->B and B->A from the undirected line, the two B->C lines, and C->C.
    assertEquals(5, directed.size)
    assertTrue(directed.forall(_.isDirected))
    assertEquals(Set(("A", "B"), ("B", "A")), directed.filter(_.from != "C").filter(_.to != "C").map(i => (i.from, i.to)).toSet)

    // the later of two identical interactions goes
    val single = new RemoveDoubles().edit(source).interactions.filter(_.to == "C").filter(_.from == "B")
    assertEquals(List(0.3), single.map(_.probability))

    assertFalse(new RemoveSelfEdges().edit(source).interactions.exists(_.isSelfInteraction))
    // Of the 4 source interactions only the C self loop goes.
    assertEquals(3, new RemoveSelfEdges().edit(source).interactions.size)
  }

  @Test(expected = classOf[IllegalArgumentException])
  def anUndeclaredTypeIsRefused(): Unit = network("A\tB\tpp\tdirected")

  @Test def searchKeepsTheNBestPathsAboveTheCutoff(): Unit = {
    // The three edges from S have probabilities 0.9, 0.5 and 0.1, so the expected order A, B, C
    // follows falling probability.
    val star = network("S\tA\tpd\tdirected\t0.9", "S\tB\tpd\tdirected\t0.5", "S\tC\tpd\tdirected\t0.1")
    // Weights are keyed by (condition, gene) and are all 1.0, so they do not change the ranking.
    val weights = Map(("P1", "S") -> 1.0, ("P2", "A") -> 1.0, ("P2", "B") -> 1.0, ("P2", "C") -> 1.0)
    def search(cutoff: Double, n: Int) =
      new CompiledSearchTreeSearch(new DownstreamExpander(star), new SimplePathDefinition, cutoff)
        .findNBestPathsIAMBEE(4, n, "S", "P1", weights, Set("P1", "P2"), "A", "B", "C").map(_.endGene)

    assertEquals(List("A", "B", "C"), search(0.0, 25))
    assertEquals(List("A", "B"), search(0.0, 2))
    // A cutoff of 0.3 removes only the 0.1 path to C; n = 2 keeps the two best.
    assertEquals(List("A", "B"), search(0.3, 25))
  }
}
