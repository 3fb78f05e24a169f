package be.jalberel.paths

/**
  * Represents one interaction consisting of two gene nodes of the Cancer Disease Map
  */
object Interaction {
  /**
   * The leading .* lets both the edge_ and d_edge_ forms match.
   */
  private val edgeContentRegex = ".*edge_(.*?)\\((.*?),(.*?),(.*?)\\)".r // The type, from, to and directions are between the round brackets

  /**
    * Interactions are re-used in different Paths.
    * This map stores a single instance of each Interaction case class (divided by its original representation as d_edge_).
    * Note that paths from PathFinder always start with 'd_edge_' while it is 'edge_' at the beginning of an interaction
    * in the xml map itself.
    */
  val interactionMap = scala.collection.mutable.HashMap[String, Interaction]()

  def readInteractionFromString(string: String): Interaction = {
    // The default is evaluated only on a miss, and the key is the whole string.
    interactionMap getOrElseUpdate(string, createNewInteraction(string))
  }

  /**
    * Reads a tab separated line: from, type, to, direction
    */
  def readInteractionFromResult(string: String): Interaction = {
    val splitted = string.split("\t")
    // Line "A\tbinds\tB\t1" gives from A, to B, type binds and d_edge_binds(A,B,1); results are
    // not stored in interactionMap.
    Interaction(splitted(0), splitted(2), splitted(1), splitted(3), s"d_edge_${splitted(1)}(${splitted(0)},${splitted(2)},${splitted(3)})")
  }

  private def createNewInteraction(string: String): Interaction = {
    // Throws if the string holds no edge pattern.
    val matchz = edgeContentRegex.findFirstMatchIn(string).get
    val typ = matchz.subgroups(0)
    val from = matchz.subgroups(1)
    val to = matchz.subgroups(2)
    val direction = matchz.subgroups(3)
    Interaction(from, to, typ, direction, string)
  }
}

case class Interaction(from: String, to: String, typ: String, direction: String, originalFormat: String) {
  val genes = Set(from, to)
}
