package be.jalberel.result.network

/**
 * An interaction of a result network; weight is only set in a weighted network and evidence only
 * after annotation.
 */
case class Interaction(from: String, to: String, typ: String, direction: InteractionDirection,
                       weight: Option[Double] = None, evidence: List[String] = Nil)
