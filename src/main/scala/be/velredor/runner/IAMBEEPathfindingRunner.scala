/*
 * Command-line runner that reads a gene network and a tab-separated mutation file, weights the
 * mutated genes and searches the network for paths between populations. ArgumentsFactory turns the
 * command line into Arguments, and run reads every setting from that. run edits the network once,
 * derives the gene weights once, and then, for each population, searches from that population's
 * mutated genes to the other populations' genes, writing one result file per population. All
 * searches finish before the merge step, which then copies the regular files in the output
 * directory into a single cnf.txt.
 */
package be.velredor.runner

import java.io.{File, FileWriter}
import java.nio.file.Paths

import be.velredor.QTL.pathWeighting._
import be.velredor.graph.NetworkFactory
import be.velredor.graph.search.{CompiledSearchTreeSearch, DownstreamExpander, SimplePathDefinition}
import be.velredor.predict.SldCutoffPredictor
import be.ixtero.editor.NetworkEditBuilder
import be.ixtero.editor.edit.{DirectedNetwork, RemoveDoubles, RemoveSelfEdges}
import be.ixtero.editor.weight.gene.SigmoidalDegreeWeight
import be.ixtero.editor.weight.{GeneNetworkWeighing, ProbabilityAddition}
import org.slf4j.{Logger, LoggerFactory}

object IAMBEEPathfindingRunner {
  val logger: Logger = LoggerFactory.getLogger(getClass)

  def run(args : Array[String]): Unit = {
    logger.info("Running QTL-runner with command: " + args.mkString(" "))
    val startTime = System.currentTimeMillis
    val parsedArguments = ArgumentsFactory.parseArguments(args)
    //argument parsing failed
    if (parsedArguments.isEmpty)
      // A None from parsing ends run here, before any file is read.
      return
    val arguments = parsedArguments.get

    //edit the network to enforce constraints + weight genes
    val network: be.velredor.graph.Network = {
      // toBoolean accepts only "true" or "false", ignoring case; any other value throws
      // IllegalArgumentException.
      if (arguments.weightBasedOnTopology.toBoolean) {
        // The degree-based weight is built from its own fresh load of the network file, so it sees
        // the raw network rather than the copy being edited by the directed, double and self-edge
        // editors.
        val networkEditor = new NetworkEditBuilder()
          .withEditor(new DirectedNetwork)
          .withEditor(new RemoveDoubles)
          .withEditor(new RemoveSelfEdges)
          .withEditor(new GeneNetworkWeighing(new SigmoidalDegreeWeight(NetworkFactory.fromFile(arguments.getNetworkFile, 1.0), 0.01), ProbabilityAddition.asFromMultiplication))
        networkEditor.edit(NetworkFactory.fromFile(arguments.getNetworkFile, 1.0))
      } else {
        val networkEditor = new NetworkEditBuilder()
          .withEditor(new DirectedNetwork)
          .withEditor(new RemoveDoubles)
          .withEditor(new RemoveSelfEdges)
        networkEditor.edit(NetworkFactory.fromFile(arguments.getNetworkFile, 1.0))
      }
    }
    logger.info("Loading data")
    // Lines starting with "#" are dropped. Columns used below are index 1 (gene), 4 (frequency
    // increase), 5 (functional score), 6 (population) and an optional 7, so a line with fewer than
    // seven fields throws on splitted(6).
    val mutationData = FileReader.readSetFromFile(arguments.getDataFile).filter(entry => !entry.startsWith("#"))
    // Each entry is "gene\tpopulation"; for example, a line with G1 in column 1 and P1 in column 6
    // gives "G1\tP1".
    val mutatedGenes = mutationData.map(entry => {
      val splitted = entry.split("\t")
      splitted(1) + "\t" + splitted(6)
    })
    val populations = mutationData.map(entry => {
      val splitted = entry.split("\t")
      splitted(6)
    })
    val freqIncreaseDataPerLine = mutationData.map(entry => {
     val splitted = entry.split("\t")
      splitted(1) + "\t" + splitted(4) + "\t" + splitted(6)
    })
    val functionalScoreDataPerLine = mutationData.map(entry => {
      val splitted = entry.split("\t")
      // The eighth column is passed on only when present. Java's split drops trailing empty
      // strings, so a line ending in an empty eighth column counts as seven fields.
      if(splitted.size == 8)
      splitted(1) + "\t" + splitted(5) + "\t" + splitted(6) + "\t" + splitted(7)
      else
      splitted(1) + "\t" + splitted(5) + "\t" + splitted(6)
    })
    //let the user weight populations having significantly high mutation rates
    val mutatorOutlierValues = new MutatorOutlierWeighting(mutatedGenes, arguments.outlierPopulations, populations, arguments.mutRateParam.toDouble).calculateOutlierWeighting
    logger.info(s"mutator outlier values taken as $mutatorOutlierValues")
    val frequencyDataWeighting = new FrequencyWeighting(freqIncreaseDataPerLine, populations, arguments.freqCutoff.toDouble)
    val functionalDataWeighting = new FunctionalWeighting(functionalScoreDataPerLine)

    //weight all genes according to user-defined weighting
    val weightsPerGene = new WeightsPerGeneCalculator(functionalScoreDataPerLine, freqIncreaseDataPerLine, mutatedGenes, functionalDataWeighting, frequencyDataWeighting, mutatorOutlierValues).calculateWeightsPerGene

    // The default cutoff "0" means "not given", and the cutoff is then predicted from the edited
    // network.
    val sldCutoff = (if (arguments.sldCutoff.toDouble == 0) new SldCutoffPredictor(network).predict() else arguments.sldCutoff.toDouble)
    logger.info(s"sldCutoff is ${sldCutoff}")

    for (strain <- populations) {
      logger.info("searching for paths from " + strain)
      // The last field of a mutatedGenes entry is the population. With entries "G1\tP1" and
      // "G2\tP2" and strain P1, the start genes are [G1] and the end genes are [G2].
      val startGenes = mutatedGenes.filter(mutationEntry => {
        val splitted = mutationEntry.split("\t")
        splitted.last == strain
      }).map(mutationEntry => mutationEntry.split("\t")(0))
      val endGenes = mutatedGenes.filter(mutationEntry => {
        val splitted = mutationEntry.split("\t")
        splitted.last != strain
      }).map(mutationEntry => mutationEntry.split("\t")(0))

      // Each strain gets a new search over the shared network and writes to outputFile/strain.cnf,
      // which treats outputFile as a directory.
      new Run().Builder
        .apply()
        .withStartGenes(startGenes)
        .withEndGenes(endGenes)
        .withStrains(populations)
        .withMutatedGenesWeight(weightsPerGene.toMap)
        .withSearch(new CompiledSearchTreeSearch(new DownstreamExpander(network), new SimplePathDefinition, sldCutoff))
        .withOutput(Paths.get(arguments.outputFile, strain + ".cnf"))
        .withPathLength(arguments.pathlength.toInt)
        .withNBest(arguments.nBestPaths.toInt)
        .withConditionName(strain)
        .build().findPathsForQTL()
    }

    //compile all results into one file
    val cnfPathAsString = {
      // The combined file always goes inside outputFile as a directory, beside the per-strain
      // files, so a separator is added unless one is already there.
      if (!(arguments.outputFile.endsWith("/") || arguments.outputFile.endsWith("\\")))
        arguments.outputFile + "/cnf.txt"
      else
        arguments.outputFile + "cnf.txt"
    }
    // Opening the writer creates cnf.txt before the directory is listed, so the equality filter
    // below is what keeps the merged file from being read into itself.
    val finalResultWriter = new FileWriter(cnfPathAsString)
    // Every regular file in the directory is merged, not only the .cnf files from this run. The
    // order is whatever listFiles returns.
    val filesArray = new File(Paths.get(cnfPathAsString).getParent.toString).listFiles().filter(file => !file.isDirectory).filter(file => file != new File(cnfPathAsString))
    for (file <- filesArray) {
      val source = scala.io.Source.fromFile(file)
      // Each source is closed even if reading fails, and every line is rewritten with a "\n"
      // ending.
      try for (line <- source.getLines()) {
        finalResultWriter.write(line + "\n")
      } finally source.close()
    }
    val passedTime = System.currentTimeMillis - startTime
    // Integer division truncates, so 2500 ms is logged as 2 seconds.
    logger.info("time passed was " + passedTime/1000 + " seconds")
    finalResultWriter.close()
  }

  object ArgumentsFactory {

    /**
     * Returns Some(Arguments) with the defaults replaced by the given options, or None when
     * parsing fails, for example when -o, -d or -n is missing. Values stay strings, so a bad
     * number or boolean passes here and fails later in run.
     */
    def parseArguments(args: Array[String]): Option[Arguments] = {
      val parser = new scopt.OptionParser[Arguments]("jalberel-pathfinding") {
        head("jalberel-pathfinding", "0.1.rc7")

        opt[String]('o', "results-files") required() action { (x, c) =>
          c.copy(outputFile = x)
        } text "Path to desired result file. The results is a file with all found paths"

        opt[String]('d', "data-file") required() action { (x, c) =>
          c.copy(dataFile = x)
        } text "File containing all mutations. See example files for the format."

        opt[String]('s', "search-tree-cutoff") action { (x, c) =>
          c.copy(sldCutoff = x)
        } text "The minimum probability a path must have to be retained. Paths with a lower probability are regarded as not biologically relevant. By default the sldCutoff will be estimated based on the weighted network."

        opt[String]('n', "network-file") required() action { (x, c) =>
          c.copy(networkFile = x)
        } text "Path to the network file. Must be in the format: from,to,type,direction. Types must be defined in the header. See supplied network for more details."

        opt[String]('l', "pathlength") action { (x, c) =>
          c.copy(pathlength = x)
        } text "The maximum length of any path found by JalbeRel. Can be 3 or 4. Default is 4."

        opt[String]('c', "frequency-cutoff") action { (x, c) =>
          c.copy(freqCutoff = x)
        } text "The minimal frequency increase which is not considered as a measurement error. Default is 1."

        opt[String]('b', "n-best-paths") action { (x, c) =>
          c.copy(nBestPaths = x)
        } text "Number of paths per possible pair. Increasing this might yield better results but is at the expense of longer computational times. Default is 25."

        opt[String]('t', "outliers-file") action { (x, c) =>
          c.copy(outlierPopulations = x)
        } text "File containing a list of the populations. This should be a file with a population name in each line. If no file is provided, the algorithm calculates the outliers. If no weighting is to be performed, provide a blank file"

        opt[String]('p', "topologyWeighting") action { (x, c) =>
          c.copy(weightBasedOnTopology = x)
        } text "Boolean which indicates whether or not to weight the network based on network topology. Default is true. Note that setting to false will probably lead to long computation times and spurious associations in the network through hub nodes"

        opt[String]('a', "mutation-rate-parameter") action { (x, c) =>
          c.copy(mutRateParam = x)
        } text "The parameter which determines how populations with significantly higher mutation rates are corrected. See paper for more details. Default is 3."

      }
      // parser.parse returns Option[C]
      parser.parse(args, Arguments())
    }
  }
  /**
   * The defaults match the help texts: path length 4, frequency cutoff 1, 25 best paths,
   * mutation-rate parameter 3, topology weighting on, and a search cutoff of 0 that triggers
   * prediction.
   */
  case class Arguments(differentialExpressionData: String = "", outputFile: String = "", mutRateParam : String = "3", networkFile: String = "", pathlength: String = "4", dataFile: String = "", freqCutoff: String = "1", nBestPaths: String = "25", sldCutoff : String = "0", weightBasedOnTopology: String = "true", pValuesFile: String = "", outlierPopulations: String = "") {

    def getDifferentialExpressionData = {
      Paths.get(differentialExpressionData)
    }

    /**
     * Converted to a Path because NetworkFactory.fromFile is called with one.
     */
    def getNetworkFile = {
      Paths.get(networkFile)
    }

    /**
     * Gives the Path handed to FileReader.readSetFromFile in run.
     */
    def getDataFile = {
      Paths.get(dataFile)
    }
  }
}
