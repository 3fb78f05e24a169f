/*
 * Chains the registered editors so that each one receives the network produced by the previous
 * one, in the order they were added.
 */
package be.ixtero.editor

import be.velredor.graph.Network
import org.slf4j.LoggerFactory

class NetworkEditBuilder {
  val logger = LoggerFactory.getLogger(this.getClass)

  var list = List.empty[NetworkEditing]

  def withEditor(ed: NetworkEditing): NetworkEditBuilder = {
    list = list :+ ed
    this
  }

  def edit(sourceNetwork: Network): Network = {
    logger.info("Start building the analysis network.")

    // When no editors are registered, the source network is returned unchanged.
    val result = list.foldLeft(sourceNetwork)((intermediateNetwork, editor) => editor edit intermediateNetwork)

    logger.info("Network built.")

    result
  }
}
