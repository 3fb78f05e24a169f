/*
 * Holds a result network as its score and interaction list, with the gene set computed once from
 * the interaction ends. The companion's read builds one from a result file whose first line must
 * be the score header. annotateNetwork returns a new Network with the same score and interactions,
 * each carrying evidence looked up in an analysis network file. The original network is left
 * unchanged.
 */
package be.jalberel.result.network

import java.nio.file.Path

import scala.io.Source

class Network(val score: Double, val interactions: List[Interaction]) {

  val genes: Set[String] = interactions.flatMap(i => List(i.from, i.to)).toSet

  def interactionSize: Int = interactions.size

  def genesSize: Int = genes.size

  def isWeighted: Boolean = interactions.exists(_.weight.isDefined)

  /**
   * Adds the evidence of the analysis network file (comma-separated, sixth column) to each matching
   * interaction; an undirected line matches both orientations.
   */
  def annotateNetwork(networkFile: Path): Network = {
    val source = Source.fromFile(networkFile.toFile)
    val evidence = try {
      // Lines starting with "%" are type declarations and are skipped, and lines with fewer than
      // six columns carry no evidence. The key is (from, to, type) in the column order of the
      // analysis file, which differs from the from, type, to order of result files.
      source.getLines().filter(line => !line.startsWith("%")).map(_.split("\t")).filter(_.length > 5).flatMap { splitted =>
        val evidences = splitted(5).split(",").toList
        val forward = (splitted(0), splitted(1), splitted(2)) -> evidences
        // An undirected line is also keyed in reverse, so "B A pd undirected" gives evidence to a
        // result interaction A to B.
        if (splitted(3).equalsIgnoreCase("undirected")) List(forward, (splitted(1), splitted(0), splitted(2)) -> evidences)
        else List(forward)
      }.toList.groupBy(_._1).map(entry => entry._1 -> entry._2.flatMap(_._2).distinct)
    } finally source.close()
    // Evidence from repeated keys is merged without duplicates by the groupBy and distinct above,
    // and an interaction without a matching key keeps its existing evidence.
    new Network(score, interactions.map(i => i.copy(evidence = evidence.getOrElse((i.from, i.to, i.typ), i.evidence))))
  }
}

object Network {

  /**
   * Reads a result network: "# Score is <score>" (NA for no score), then
   * "from<TAB>type<TAB>to<TAB>direction[<TAB>weight]" lines.
   */
  def read(path: Path): Network = {
    val source = Source.fromFile(path.toFile)
    val lines = try source.getLines().toList finally source.close()
    // The score is the last space-separated token of the first line, so "# Score is NA" gives NaN.
    // An empty file fails on head.
    val score = lines.head.split(" ").last match {
      case "NA" => Double.NaN
      case number => number.toDouble
    }
    val interactions = lines.tail.filter(_.nonEmpty).map { line =>
      val splitted = line.split("\t")
      val direction = if (splitted(3).equalsIgnoreCase(Undirected.name)) Undirected else Directed
      // Column 2 is the target and column 1 the type. A fifth column is taken as the weight, which
      // is what makes isWeighted true.
      Interaction(splitted(0), splitted(2), splitted(1), direction, if (splitted.length > 4) Some(splitted(4).toDouble) else None)
    }
    new Network(score, interactions)
  }
}
