/*
 * Post-processes optimisation runs into one combined result network. It parses the options, reads
 * the mutation data to get the sorted strain names, and clears and recreates each
 * resulting_networks folder. Each run directory holding a best_result.network is handled in
 * parallel: its summary files are rebuilt, its highest-scoring subnetwork is written, and that
 * subnetwork is deleted if it fails the score, size or stability checks. After all folders finish,
 * edges are ranked into a weighted subnetwork, which is then exported as SIF, XGMML and D3.js
 * output. Summaries must exist before the stability check, because it reads solutionStability.txt
 * from them.
 */
package be.jalberel.runner

import java.io.File
import java.nio.file.{Files, Path, Paths}

import be.jalberel.nodenamesmapping.NodeNameMap
import be.jalberel.ranking.EdgeRanker
import be.jalberel.result.network.Network
import be.jalberel.result.files.{D3jsVisualization, HighestScoringSubnetwork, Sif, WeightedSubnetwork, XGMML}
import be.jalberel.utilities.{RecursiveDelete, RecursiveResultsFinder}
import org.slf4j.LoggerFactory

import scala.io.Source

import be.jalberel.result.files.SummaryFiles

/**
 * Requirements of the resultsFolder/results folder:
 *  - path to etc
 *  - best network for each run
 */
object IAMBEEInterpreterRunner {

	val logger = LoggerFactory.getLogger(this.getClass)

	def info(text: Any) {
		logger.info(text.toString)
	}

	/**
	 * Lets String paths act as Path values, so that for example folder resolve "results_summary"
	 * compiles.
	 */
	implicit def richStringPath(string: String): Path = Paths.get(string)

	object ArgumentsFactory {
		def parseArguments(args: Array[String]) = {
			val parser = new scopt.OptionParser[Arguments]("jalberel-optimization") {
				head("jalberel-interpretation", "0.1")
				// The etc-path, results-path and MutationData options are required; if any is
				// missing, parse returns None.
				opt[String]('e', "etc-path") required() action { (x, c) =>
					c.copy(etcPath = x)
				} text ("Path to the etc folder.")
				opt[String]('o', "results-path") required() action { (x, c) =>
					c.copy(resultsFolder = x)
				} text ("Path to the directory containing all results.")
				opt[String]('m', "mapping-file") action { (x, c) =>
					c.copy(mappingFile = x)
				} text ("If mapping from e.g. systematic to trivial names is required, the path to the mapping file must be given here. Format: from_name,to_name.")
				opt[String]('n', "network") action { (x, c) =>
					c.copy(network = x)
				} text ("Path to the network used in the analysis annotated with evidences, separated by a comma, in the sixth column (columns separated by tabs). As this option only annotates network edges, only provide a network if evidences are in the network.")
				opt[String]('b', "maxBestScoringNetworkSize") action { (x, c) =>
					c.copy(maxBestScoringNetworkSize = x)
				} text ("Largest network to be considered. Bigger optimal subnetworks are not considered and thus not included in the resulting network. This because very large networks are hard to interpret by hand. Default is 80.")
				opt[String]('d', "MutationData") required() action { (x, c) =>
					c.copy(mutationData = x)
				} text ("Path to the mutation data. The interpreter currently supports up to 20 parallel evolved populations. If more is needed, please contact us.")
			}
			parser.parse(args, Arguments())
		}
	}

	/**
	 * An empty mappingFile or network means the option was not given, and later branches test for
	 * that.
	 */
	case class Arguments(resultsFolder: String = "", mutationData: String = "", mappingFile: String = "", etcPath: String = "", network: String = "", maxBestScoringNetworkSize: String = "80") {

		def getEtcPath = Paths.get(etcPath)

		def getMutationDataPath = Paths.get(mutationData)

		/**
		 * Returns null when no network was given, and that null is passed on as networkPath.
		 */
		def getNetworkPath = {
			if (network == "") {
				null
			}
			else {
				Paths.get(network)
			}
		}
	}

	def run(args: Array[String]): Unit = {

		val parsedArguments = ArgumentsFactory.parseArguments(args)

		// Invalid arguments end the run quietly, with nothing processed.
		if (parsedArguments.isEmpty)
			return

		val arguments = parsedArguments.get

		def removeNegativeScoringSubnetworks(pathToNetwork: String) {
			val network = Network.read(Paths.get(pathToNetwork))
			// With the default limit of 80, a network with 81 interactions is deleted and one with
			// 80 is kept. A score of exactly 0 is also kept.
			if (network.score < 0 || network.interactionSize > arguments.maxBestScoringNetworkSize.toDouble.toInt) {
				new File(pathToNetwork).delete
			}
		}

		def removeUnstableSolutions(pathToSolutionStabilityFile: String, pathToNetwork: String) {
			val solutionStabilitySource = Source.fromFile(new File(pathToSolutionStabilityFile))
			val solutionStabilityFileLines = try solutionStabilitySource.getLines().toList finally solutionStabilitySource.close()
			// Reads the third line of the file and parses the text after the prefix. If that line
			// or prefix is missing, this throws.
			val meanNodeJacardCoef = solutionStabilityFileLines(2).split("Mean gene jaccard coefficient is ")(1).toDouble
			// A coefficient of 0.59 deletes the network, while 0.6 keeps it.
			if (meanNodeJacardCoef < 0.6) {
				new File(pathToNetwork).delete
			}
		}

		val mutationDataSource = Source.fromFile(arguments.getMutationDataPath.toFile())
		// Skips the header line and sorts the rows by the seventh tab-separated column, the
		// strain.
		val mutationDataLines = try mutationDataSource.getLines().drop(1).toList.sortBy(_.split("\t")(6)) finally mutationDataSource.close()
		var orderedLines = List[String]()
		// Takes the distinct strain names from column seven, and the loop adds them in
		// alphabetical order.
		val strains = mutationDataLines.map(_.split("\t")(6)).toSet
		for (s <- strains.toList.sorted) {
			orderedLines = orderedLines :+ s
		}

		// remove resulting networks folder
		val resultingNetworkFolder = arguments.resultsFolder resolve "resulting_networks"
		if (Files.exists(resultingNetworkFolder))
			Files.walkFileTree(resultingNetworkFolder, new RecursiveDelete)
		Files.createDirectory(resultingNetworkFolder)

		info("creating result folders")

		// Collects every directory under the results folder whose files match the
		// best_result\.network pattern.
		val resultFolders = new RecursiveResultsFinder().getResultDirectories(Paths.get(arguments.resultsFolder), "best_result\\.network")

		info("summarizing results and computing resulting networks")

		// toSet drops duplicate directories, so no folder is processed twice at the same time.
		// Each parallel task touches only its own folder.
		resultFolders.toSet.toArray.par.foreach { folder: String =>
			val summaryLocation = folder resolve "results_summary"
			if (Files.exists(summaryLocation))
				Files.walkFileTree(summaryLocation, new RecursiveDelete)
			Files.createDirectory(summaryLocation)
			val resultsSummary = new SummaryFiles(folder)
			resultsSummary.createNetworkMetricsFile()
			resultsSummary.createNetworkComparisonFile()
			resultsSummary.createSolutionStabilityFile()

			val resultingNetworkFolder = folder resolve "resulting_networks"
			if (Files.exists(resultingNetworkFolder))
				Files.walkFileTree(resultingNetworkFolder, new RecursiveDelete)
			Files.createDirectory(resultingNetworkFolder)

			new HighestScoringSubnetwork(folder).writeHighestScoringSubnetwork()

			// May delete the file just written, so the next call can run on a path that no longer
			// exists.
			removeNegativeScoringSubnetworks(resultingNetworkFolder + "/" + "highestScoringSubnetwork.network")

			removeUnstableSolutions(summaryLocation + "/" + "solutionStability.txt", resultingNetworkFolder + "/" + "highestScoringSubnetwork.network")
		}

		val edgeRanks = new EdgeRanker(arguments.resultsFolder).getRankedEdges()
		// No ranked edges means no subnetwork survived, so the run stops here.
		if (edgeRanks.isEmpty) {
			throw new Exception("resulting networks are empty. Either no networks are present in the target folder, all networks have negative scores or maxBestScoringNetworkSize was set too low")
		}
		new WeightedSubnetwork(Paths.get(arguments.resultsFolder)).writeWeightedSubnetwork(edgeRanks)
		// Converts the weighted network written in the step just before into SIF form.
		new Sif(arguments.resultsFolder).write(arguments.resultsFolder resolve "resulting_networks/resultingSubnetwork.weightednetwork")

		// With no mapping file, node names are left unchanged. Otherwise, the mapping read from
		// the file is passed to both exporters.
		if (arguments.mappingFile == "") {
			new XGMML(Paths.get(arguments.resultsFolder)).writeIAMBEE(arguments.resultsFolder resolve "resulting_networks/resultingSubnetwork.weightednetwork", arguments.getMutationDataPath, networkPath = arguments.getNetworkPath, lineNames = orderedLines)
			new D3jsVisualization(Paths.get(arguments.resultsFolder)).writeIAMBEE(arguments.resultsFolder resolve "resulting_networks/resultingSubnetwork.weightednetwork", arguments.getEtcPath, arguments.getMutationDataPath, Nil, networkPath = arguments.getNetworkPath)
		}
		else {
			val nodeNameConversionMap = NodeNameMap.getMappingMap(Paths.get(arguments.mappingFile))
			new XGMML(arguments.resultsFolder).writeIAMBEE(arguments.resultsFolder resolve "resulting_networks/resultingSubnetwork.weightednetwork", arguments.getMutationDataPath, nodeNameConversionMap, arguments.getNetworkPath, orderedLines)
			new D3jsVisualization(arguments.resultsFolder).writeIAMBEE(arguments.resultsFolder resolve "resulting_networks/resultingSubnetwork.weightednetwork", arguments.getEtcPath, arguments.getMutationDataPath, Nil, nodeNameConversionMap = nodeNameConversionMap, networkPath = arguments.getNetworkPath)
		}
		info("finished")
	}
}
