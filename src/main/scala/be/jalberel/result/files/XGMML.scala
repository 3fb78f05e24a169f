/*
 * Exports a subnetwork as an XGMML graph document. writeIAMBEE loads subnetwork and mutation data
 * through OmicsDataInterpreter and can annotate the network from a second file. It then writes one
 * node element per gene, carrying per-line mutation flags, an overall mutated flag and a display
 * name. Nodes get sequential ids recorded in idMap, and edges written afterwards refer to nodes by
 * those ids, so the node loop must run first.
 */
package be.jalberel.result.files

import java.io.FileWriter
import java.nio.file.Path

import be.velredor.omicsdata.OmicsDataInterpreter
import be.jalberel.result.network.{Interaction, Network}
import be.jalberel.templating.Template

class XGMML(resultingNetworksDirectory: Path) {

  /**
   * Used when the network is weighted; its placeholder names match the keys produced by
   * buildValues.
   */
  val weightedEdgeTemplate = new Template(
    "<edge label=\"${label}\" source=\"${from}\" target=\"${to}\">\r\n" +
      "<att name=\"edgeType\" value=\"${type}\" type=\"string\"/>\r\n" +
      "<att name=\"direction\" value=\"${direction}\" type=\"string\"/>\r\n" +
      "<att name=\"weight\" value=\"${weight}\" type=\"real\"/>\r\n" +
      "<att name=\"evidence\" value=\"${evidence}\" type=\"string\"/>\r\n" +
      "</edge>"
  )

  val edgeTemplate = new Template(
    "<edge label=\"${label}\" source=\"${from}\" target=\"${to}\">\r\n" +
      "<att name=\"edgeType\" value=\"${type}\" type=\"string\"/>\r\n" +
      "<att name=\"direction\" value=\"${direction}\" type=\"string\"/>\r\n" +
      "<att name=\"evidence\" value=\"${evidence}\" type=\"string\"/>\r\n" +
      "</edge>"
  )

  /**
   * Because this defaulted parameter is followed by required ones, callers relying on its default
   * must pass the later arguments by name.
   */
  def writeIAMBEE(subnetworkPath: Path, mutationFilePath: Path, nodeNameConversionMap: Map[String, String] = null, networkPath: Path, lineNames: List[String]): Unit = {
    val outputFile = resultingNetworksDirectory.resolve("resulting_networks/highestScoringSubnetwork.xgmml")
    val xgmmlWriter = new FileWriter(outputFile.toString)
    try {
    val visualizationBuilder = new OmicsDataInterpreter(subnetworkPath, mutationFilePath)

    xgmmlWriter.write("""<?xml version="1.0" encoding="UTF-8" standalone="yes"?>""" + "\n")
    xgmmlWriter.write("""<graph label="highestScoringSubnetwork" cy:documentVersion="3.0" xmlns:dc="http://purl.org/dc/elements/1.1/" xmlns:xlink="http://www.w3.org/1999/xlink" xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#" xmlns:cy="http://www.cytoscape.org" xmlns="http://www.cs.rpi.edu/XGMML">""" + "\n")

    // A null networkPath keeps the interpreter's network as loaded; otherwise it is replaced by
    // the result of annotateNetwork on that path.
    val annotatedNetwork: Network = if (networkPath == null) visualizationBuilder.network else visualizationBuilder.network.annotateNetwork(networkPath)

    val subnetworkEdges = annotatedNetwork.interactions
    val subnetworkNodes = annotatedNetwork.genes
    val allMutatedGenes = visualizationBuilder.getMutationData

    var nodeId = 1

    // node name -> id written in the XGMML node element
    var idMap: scala.collection.mutable.Map[String, Int] = scala.collection.mutable.Map()

    for (node <- subnetworkNodes) {
      xgmmlWriter.write("<node label=\"" + node + "\" id=\"" + nodeId + "\">\n")

      val mutationData: List[Boolean] = allMutatedGenes(node)

      var mutationCounter = 0

      if (lineNames == null) {
        for (mutated <- mutationData) {
          xgmmlWriter.write(" <att name=\"mutated " + mutationCounter + "\" value=\"" + mutated + "\" type=\"boolean\"/>\n")
          mutationCounter += 1
        }
      } else {
        for (mutated <- mutationData) {
          // lineNames is indexed by position, so it must hold at least as many names as
          // mutationData has entries, or List.apply throws.
          xgmmlWriter.write(" <att name=\"mutated " + lineNames(mutationCounter) + "\" value=\"" + mutated + "\" type=\"boolean\"/>\n")
          mutationCounter += 1
        }
      }

      // The summary flag is true when any line carries a mutation, and false when the list is
      // empty.
      if (mutationData.contains(true)) {
        xgmmlWriter.write(" <att name=\"mutated\" value=\"true\" type=\"boolean\"/>\n")
      } else {
        xgmmlWriter.write(" <att name=\"mutated\" value=\"false\" type=\"boolean\"/>\n")
      }

      if (nodeNameConversionMap == null) {
        xgmmlWriter.write(" <att name=\"visualizedName\" value=\"" + node + "\" type=\"string\"/>\n")
      } else {
        val mappedName = nodeNameConversionMap.getOrElse(node, node)
        xgmmlWriter.write(" <att name=\"visualizedName\" value=\"" + mappedName + "\" type=\"string\"/>\n")
      }

      xgmmlWriter.write("</node>\n")

      // Ids start at 1 and follow gene order, so the third gene gets id 3 and its edges use source
      // or target 3.
      idMap.put(node, nodeId)

      nodeId = nodeId + 1
    }

    val selectedTemplate = if (annotatedNetwork.isWeighted) weightedEdgeTemplate else edgeTemplate

    def buildValues(interaction: Interaction): Map[String, Any] = {
      val label = if (nodeNameConversionMap == null) interaction.from.concat("-").concat(interaction.to) else nodeNameConversionMap.getOrElse(interaction.from, interaction.from).concat("-").concat(nodeNameConversionMap.getOrElse(interaction.to, interaction.to))
      val direction = interaction.direction
      val typ = interaction.typ
      // An unweighted network gets an empty weight, which edgeTemplate never uses; a weighted
      // interaction without a weight makes get throw.
      val weight = if (annotatedNetwork.isWeighted) interaction.weight.get else ""
      val evidence = interaction.evidence.mkString(",")
      // An endpoint missing from the node list makes idMap throw NoSuchElementException.
      Map("label" -> label, "from" -> idMap(interaction.from), "to" -> idMap(interaction.to), "direction" -> direction, "type" -> typ, "weight" -> weight, "evidence" -> evidence)
    }

    // Edges are joined by newlines with none after the last, so the closing tag follows the final
    // edge on the same line.
    xgmmlWriter.write(subnetworkEdges map (i => selectedTemplate.generate(buildValues(i))) mkString "\n")

    xgmmlWriter.write("</graph>")
    } finally xgmmlWriter.close()
  }
}
