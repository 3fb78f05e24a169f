package be.jalberel.result.files

import java.io.FileWriter
import java.nio.file.{Files, Path}
import java.nio.file.Files._

import be.velredor.omicsdata.OmicsDataInterpreter
import be.jalberel.result.network.Network
import be.jalberel.templating.Template
import be.jalberel.utilities.RecursiveDelete

/**
  * Writes a d3js visualization of the highest scoring subnetwork to disk:
  * an html page and a javascript file holding the nodes (with their mutation
  * and differential expression data) and the edges.
  */
class D3jsVisualization(resultsDirectory: Path) {

  /**
   * createDirectory fails if the parent resulting_networks directory does not exist.
   */
  val d3jsDirectory = resultsDirectory resolve ("resulting_networks" + "/" + "d3js_visualization")

  //deleting the directory with old files that will be overwritten (just to be sure no old files get mixed up with the new ones)
  if (exists(d3jsDirectory)){
    // The old directory is removed first because createDirectory throws if the directory is
    // already there.
    Files.walkFileTree(d3jsDirectory, new RecursiveDelete)
  }

//creating a new empty directory
  createDirectory(d3jsDirectory)




  def d3jshtmlStringBuilder(dataFileName: String, omicsDataInterpreter: OmicsDataInterpreter, etcPath: Path): String = {

    val template = scala.io.Source.fromFile((etcPath resolve "d3jsTemplate.html").toString)
    try {
    // Counts the datasets from the first gene's mutation list, so every gene is expected to carry
    // a list of the same length. An empty mutation map throws here.
    val numberOfMutationDataSets = omicsDataInterpreter.getMutationData.head._2.size
    val numberOfExpressionDataSets = omicsDataInterpreter.expressionDataFilesPaths.size
    // Only 21 colours are listed, so slicing to the dataset count draws at most 21 mutation arcs.
    val mutationArcs = List( "addMutatorArc(0, \"red\");"
      ,"addMutatorArc(1, \"green\");"
      ,"addMutatorArc(2, \"blue\");" //todo: handmatig kleuren instellen is niet echt handig
      ,"addMutatorArc(3, \"purple\");"
      ,"addMutatorArc(4, \"orange\");"
      ,"addMutatorArc(5, \"yellow\");"
      ,"addMutatorArc(6, \"Navy\");"
      ,"addMutatorArc(7, \"pink\");"
      ,"addMutatorArc(8, \"PaleTurquoise\");"
      ,"addMutatorArc(9, \"GoldenRod\");"
      ,"addMutatorArc(10, \"lime\");"
      ,"addMutatorArc(11, \"linen\");"
      ,"addMutatorArc(12, \"beige\");"
      ,"addMutatorArc(13, \"crimson\");"
      ,"addMutatorArc(14, \"cadetblue\");"
      ,"addMutatorArc(15, \"darksalmon\");"
      ,"addMutatorArc(16, \"olive\");"
      ,"addMutatorArc(17, \"peru\");"
      ,"addMutatorArc(18, \"fuchsia\");"
      ,"addMutatorArc(19, \"darkred\");"
      ,"addMutatorArc(20, \"dimgrey\");"
    )

    val expressionArcs = List( "addDifferentialExpressionArc(0);"
      ,"addDifferentialExpressionArc(1);"
      ,"addDifferentialExpressionArc(2);"
      ,"addDifferentialExpressionArc(3);"
      ,"addDifferentialExpressionArc(4);"
      ,"addDifferentialExpressionArc(5);"
      ,"addDifferentialExpressionArc(6);"
      ,"addDifferentialExpressionArc(7);"
      ,"addDifferentialExpressionArc(8);"
      ,"addDifferentialExpressionArc(9);"
      ,"addDifferentialExpressionArc(10);"
      ,"addDifferentialExpressionArc(11);"
      ,"addDifferentialExpressionArc(12);"
      ,"addDifferentialExpressionArc(13);"
      ,"addDifferentialExpressionArc(14);"
      ,"addDifferentialExpressionArc(15);"
      ,"addDifferentialExpressionArc(16);"
      ,"addDifferentialExpressionArc(17);"
      ,"addDifferentialExpressionArc(18);"
      ,"addDifferentialExpressionArc(19);"
      ,"addDifferentialExpressionArc(20);"
    )



    // Loads the data file by a relative path, so the .js file must sit next to the html page.
    val header = "<!DOCTYPE html>\r\n<html lang=\"en\">\r\n<head>\r\n    <script src=\"./"+dataFileName+"\"></script>" + "\n"
    val body = template.getLines().toList.mkString("\n")+"\n"
    // Appended after the template body and closing with </script></body></html>, so the template
    // must end inside an open script block that defines the radius, pies and renderColor used
    // here. Each arc spans 2π/n radians: with 3 datasets, arc 1 runs from 2.094 to 4.189.
    val footer = "function addMutatorArc(position, color) {\r\n        var arc = d3.svg.arc()\r\n                .outerRadius(radius)\r\n                .innerRadius(radius* 2/3 )\r\n                .startAngle(position *"+(2 * Math.PI  / numberOfMutationDataSets)+") " +
      "//converting from degs to radians\r\n                .endAngle((position + 1) *"+(2 * Math.PI / numberOfMutationDataSets)+");\r\n\r\n        pies.append(\"path\")\r\n                .attr(\"d\", arc)\r\n                    " +
      ".style(\"fill\", function (d, i) {\r\n                        if (d.mutant[position]) {\r\n                            return color;\r\n                        }\r\n                        else {\r\n                            return \"white\";\r\n                        }" +
      "\r\n                    });\r\n                }\r\n" + mutationArcs.slice(0, numberOfMutationDataSets).mkString("\n")+"\r\n\r\nfunction addDifferentialExpressionArc(position) {\r\n            var arc = d3.svg.arc()\r\n                    .outerRadius(radius * 2/3)\r\n           " +
      "         .innerRadius(0)\r\n                    .startAngle(position * "+(2 * Math.PI  / numberOfExpressionDataSets)+") //converting from degs to radians\r\n                    .endAngle((position + 1) * "+(2 * Math.PI  / numberOfExpressionDataSets)+");\r\n\r\n            pies.append(\"path\")" +
      "\r\n                    .attr(\"d\", arc)\r\n                    .style(\"fill\", function (d, i) {\r\n                        var lfc = d.lfcs[position];" +
      "\r\n\r\n                        if (lfc == false) {\r\n                            return \"gray\";" +
      "\r\n                        }\r\n                        else {\r\n                            return renderColor(lfc);\r\n                        }\r\n                    });\r\n        }\r\n" + expressionArcs.slice(0, numberOfExpressionDataSets).mkString("\n")+"\r\n\r\n\t\t\t\r\n\r\n</script>\r\n\r\n\r\n</body></html>"
    header+body+footer
    } finally template.close
  }

  /**
    * Writes a d3js visualization (html page and javascript data structure) of a highest scoring subnetwork.
    *
    *
    * @param subnetworkPath path to the highest scoring subnetwork
    * @param etcPath directory holding the html template
    * @param mutationFilePath path to input parameter file for mutation data
    * @param expressionDataFilesPaths paths to input parameter files for gene expression data
    * @param nodeNameConversionMap optional map to convert the gene names that are used in the network file to other gene names (for example to convert from entrez ID to gene Symbol)
    * @param networkPath optional network used to annotate the subnetwork
    *
    */
  def writeIAMBEE(subnetworkPath: Path,
                  etcPath: Path,
                  mutationFilePath: Path,
                  expressionDataFilesPaths:  List[Path] = Nil,
                  nodeNameConversionMap: Map[String, String] = null,
                  networkPath : Path = null) {


    val outputFile = d3jsDirectory resolve("highestScoringSubnetwork.html")
    val outputDataStructure = d3jsDirectory resolve("highestScoringSubnetwork.js")

    val visualizationBuilder = new OmicsDataInterpreter(subnetworkPath, mutationFilePath, expressionDataFilesPaths)

    val d3jsWriter = new FileWriter(outputFile.toString)
    try d3jsWriter.write(d3jshtmlStringBuilder("highestScoringSubnetwork.js", visualizationBuilder, etcPath))
    finally d3jsWriter.close()

// now lets build the data structure
    val d3jsDataStructureWriter = new FileWriter(outputDataStructure.toString)
    try {
    val expressionData = visualizationBuilder.getDiffExpressionData

    d3jsDataStructureWriter write "var graph = {\nnodes: [\n"

    val mutationData = visualizationBuilder.getMutationData

    // The subnetwork is annotated only when a network path is given.
    val annotatedNetwork : Network = if (networkPath == null)  visualizationBuilder.network else visualizationBuilder.network.annotateNetwork(networkPath)

    for {
      node <- annotatedNetwork.genes
    } {
      // Names absent from the conversion map keep their original form. The same rule applies to
      // edge endpoints.
      val id = if (nodeNameConversionMap == null) node else nodeNameConversionMap.getOrElse(node,node)
      // apply throws NoSuchElementException for a gene with no entry, so every network gene needs
      // expression and mutation data.
      val expressionList = expressionData(node)
      val mutationList = mutationData(node)
      // Keys are unquoted and each node ends with a comma, so this is a JavaScript literal, not
      // JSON.
      d3jsDataStructureWriter write ("{id:\"" + id + "\",mutant:[" + mutationList.mkString(",") + "],lfcs:[" + expressionList.mkString(",") + "]},\n")
    }
    d3jsDataStructureWriter write "],\nlinks: [\n"

    val edgeTemplate =
      new Template(
        """{source:"${source}", """ +
          """target:"${target}", """ +
          """type:"${type}", """ +
          """direction:"${direction}", """+
          """max_cost:${cost}, """ +
          """evidence:"${evidence}"},""")

    // A missing weight makes Option.get throw and counts as 4.0, which also takes part in the min
    // and max. With no interactions, max and min throw.
    val edgeCosts = annotatedNetwork.interactions.map{ interaction =>
      try {
        interaction.weight.get
      } catch {
        case e: Exception => 4.0 //if there is no weight, then we return a value of 4
      }
    }
    val maxEdgeCost = edgeCosts.max
    val minEdgeCost = edgeCosts.min

    val edgeContent =
      annotatedNetwork.interactions.map { interaction =>
        val from = if (nodeNameConversionMap == null) interaction.from else nodeNameConversionMap.getOrElse(interaction.from,interaction.from)
        val to = if (nodeNameConversionMap == null) interaction.to else nodeNameConversionMap.getOrElse(interaction.to,interaction.to)
        val cost = try {
          getReweightedEdgeCosts(interaction.weight.get, maxEdgeCost, minEdgeCost)
        } catch {
          // This fallback of 4 is written as is and is not rescaled like the weighted costs.
          case e: Exception => 4 //if there is no weight, then we return a value of 4
        }
        // The keys must match the ${...} placeholders in edgeTemplate.
        val tags = Map( "source" -> from,
          "target" -> to,
          "type" -> interaction.typ,
          "direction" -> interaction.direction.name.toLowerCase,
          "cost" -> cost,
          "evidence" -> interaction.evidence.mkString(",")
        )
        edgeTemplate.generate(tags)
      } mkString "\n"
    d3jsDataStructureWriter write edgeContent
    d3jsDataStructureWriter write "]}"
    } finally d3jsDataStructureWriter.close()
  }

  // rescales a cost from [minCost, maxCost] to [0.4, 8.0]; when all costs are equal, each gives 0.4
  def getReweightedEdgeCosts(cost: Double, maxCost: Double, minCost: Double): Double = {
    if (maxCost == minCost) 0.4 else ((cost-minCost)*(7.6)/(maxCost-minCost))+0.4
  }
  }
