package be.velredor.graph

/**
 * A gene interaction network: its interactions, in file order, and the declared interaction types
 */
class Network(val interactions:List[Interaction], val interactionTypes:Set[InteractionType]) {

  private lazy val geneSet:Set[String] = interactions.flatMap(i => List(i.from, i.to)).toSet

  /**
   * The interactions that can be followed from each gene: a directed interaction
   * from its from gene, an undirected one from both ends.
   */
  lazy val outgoingInteractions:Map[String, List[Interaction]] =
    interactions.flatMap(i => if(i.isDirected) List(i.from -> i) else List(i.from -> i, i.to -> i))
      .groupBy(_._1).map(entry => entry._1 -> entry._2.map(_._2))

  def genes():Set[String] = geneSet

  def getOutDegree(gene:String):Int = outgoingInteractions.getOrElse(gene, Nil).size

  def withoutInteractions(toRemove:Iterable[Interaction]):Network = {
    val removed = toRemove.toSet
    new Network(interactions.filterNot(removed.contains), interactionTypes)
  }
}

object NetworkFactory {

  /**
   * Reads a network file: "% <type> regulatory|non-regulatory" lines declare the types,
   * every other line is "from<TAB>to<TAB>type<TAB>direction[<TAB>probability[<TAB>evidence]]".
   */
  def fromFile(path:java.nio.file.Path, defaultProbability:Double):Network = {
    val source = scala.io.Source.fromFile(path.toFile)
    val lines = try source.getLines().filter(_.trim.nonEmpty).toList finally source.close()
    val (declarations, interactionLines) = lines.partition(_.startsWith("%"))
    val types = declarations.map { line =>
      val splitted = line.substring(1).trim.split("\\s+")
      splitted(0) -> new InteractionType(splitted(0), splitted(1) == "regulatory")
    }.toMap
    val interactions = interactionLines.map { line =>
      val splitted = line.split("\t")
      val typ = types.getOrElse(splitted(2), throw new IllegalArgumentException(s"Interaction type ${splitted(2)} is not declared in $path"))
      val direction = if(splitted(3).equalsIgnoreCase("directed")) Directed else Undirected
      val probability = if(splitted.length > 4) splitted(4).toDouble else defaultProbability
      InteractionFactory.build(splitted(0), splitted(1), typ, probability, direction)
    }
    new Network(interactions, types.values.toSet)
  }
}
