/*
 * Runs a three-stage pipeline from one command line. It parses options with scopt into an
 * Arguments value, then derives a pathfinding output folder and an "opt/" subfolder from the given
 * output folder. It translates the options into a separate flag array for each stage and calls the
 * pathfinding, optimization and interpretation runners in that order. Optimization takes the
 * pathfinding folder as its input, and interpretation reads the optimization folder. Options that
 * no flag sets keep the defaults declared in Arguments.
 */
package be.velredor.runall

import be.velredor.runner._
import be.jalberel.runner.{IAMBEEInterpreterRunner, IAMBEEOptimizationRunner}

object run {

  /**
   * Returns without running any stage when parsing fails; otherwise each run call is made only
   * after the previous one has returned.
   */
  def main(args: Array[String]): Unit = {

    val parsedArguments: Option[run.Arguments] = ArgumentsFactory.parseArguments(args)
    if (parsedArguments.isEmpty) return // Arguments are bad, error message will have been displayed

    // The get cannot throw here because the empty case returned just above.
    val arguments = parsedArguments.get

    // Set output folder for pathfinding
    val pathfindingOutputFile = if(!arguments.outputFolder.endsWith("/") && !arguments.outputFolder.endsWith("\\")) arguments.outputFolder + "/" else arguments.outputFolder
    // Set output folder for optimization
    val optimizationOutputFolder = if(arguments.outputFolder.endsWith("/")) arguments.outputFolder + "opt/" else arguments.outputFolder + "/opt/"

    // Flag letters here are the pathfinding runner's and can differ from the ones this parser
    // accepts: outlierPopulations comes in as -u and leaves as -t. Numbers go through toString, so
    // the Double freqCutoff default 1 is sent as "1.0". For an output folder "out", pathfinding
    // writes under "out/" and optimization under "out/opt/"; "out/" yields the same two paths. No
    // option sets pathlength or weightBasedOnTopology, so pathfinding receives "4" and "true".
    val pathfindingArguments: Array[String] = Array(
      "-o", pathfindingOutputFile, // Output file for pathfinding should be output file for optimisation
      "-d", arguments.dataFile, // Data file is equivalent
      "-s", arguments.sldCutoff.toString, // Search tree cutoff == sld cutoff
      "-n", arguments.networkFile, // Network file is equivalent
      "-l", arguments.pathlength.toString, // Path length is equivalent
      "-c", arguments.freqCutoff.toString, // Minimal frequency change is equivalent
      "-b", arguments.nBestPaths.toString, // nBestPaths is equivalent
      "-t", arguments.outlierPopulations, // Path to file containing the outliers
      "-p", arguments.weightBasedOnTopology.toString, // Correct for topology
      "-a", arguments.mutRateParam.toString // Correct for mutation rate
    )

    // Passing pathfindingOutputFile as -f ties this stage's input to the previous stage's output.
    // minCost, maxCost and stepSize arrive as -y, -k and -c and leave as -b, -d and -c.
    // storeOverlap, verbose, workingDirectory, restarts and overlap have no parser option, so
    // their defaults are sent: empty strings, "false", "-1.0" and "true".
    val optimizationArguments: Array[String] = Array(
      "-o", optimizationOutputFolder, // Output folder for OF
      "-e", arguments.etcFolder, // etcFolder
      "-f", pathfindingOutputFile, // Input file will be output file pathfinding
      "-v", arguments.overlap.toString, // Overlap is equivalent
      "-s", arguments.storeOverlap.toString, // Store overlap is equivalent
      "-r", arguments.repeats.toString, // Repeats is equivalent
      "-q", arguments.verbose.toString, // Verbose is equivalent
      "-w", arguments.workingDirectory, // working directory is equivalent
      "-t", arguments.restarts.toString, // Restarts is equivalent
      "-b", arguments.minCost.toString, // minCost is equivalent
      "-d", arguments.maxCost.toString, // maxCost is equivalent
      "-c", arguments.stepSize.toString // stepSize is equivalent
    )

    // Its -o points at the optimization output folder, so it depends on the optimization stage
    // having written there. maxBestScoringNetworkSize is a Double, so the default goes out as
    // "80.0". mappingFile is sent as an empty string when -m is not given.
    val interpreterArguments: Array[String] = Array(
      "-e", arguments.etcFolder, // etcFolder
      "-o", optimizationOutputFolder, // Output folder of OF is input folder of IF
      "-m", arguments.mappingFile, // Mapping file is equivalent
      "-b", arguments.maxBestScoringNetworkSize.toString, // maxBestScoringNetworkSize is equivalent
      "-d", arguments.dataFile // Data file is equivalent
    )
    // The order of these three calls matters, since each later stage reads paths the earlier one
    // was told to write to.
    IAMBEEPathfindingRunner.run(pathfindingArguments)
    IAMBEEOptimizationRunner.run(optimizationArguments)
    IAMBEEInterpreterRunner.run(interpreterArguments)
  }

  object ArgumentsFactory {

    /**
      * Parses the arguments
      *
      * @param args The command line arguments
      * @return an Arguments instance with the values set to the ones given in the args, or None if parsing failed.
      */
    def parseArguments(args: Array[String]): Option[Arguments] = {
      // scopt folds each option's action over the default Arguments(). A missing required option
      // or a failing validate makes parse report an error and return None, which main turns into
      // an early return.
      val parser = new scopt.OptionParser[Arguments]("jalberel-pathfinding") {
        head("jalberel-pathfinding", "0.1.rc7")

        // Both output paths built in main come from this value.
        opt[String]('o', "output-folder")
          .required
          .action((x, c) => c.copy(outputFolder = x))
          .text("Path to desired output folder.")
        opt[String]('d', "data-file")
          .required
          .action((x, c) => c.copy(dataFile = x))
          .text("File containing all mutations. See example files for the format.")
        opt[String]('n', "network-file")
          .required
          .action((x, c) => c.copy(networkFile = x))
          .text("Path to the network file. See example files for the format.")
        opt[String]('e', "etc-folder")
          .required
          .action((x, c) => c.copy(etcFolder = x))
          .text("Path to the etc folder.")

        // Parameter sweep over edge costs
        opt[Double]('y', "minCost")
          .required
          .action((x, c) => c.copy(minCost = x))
          .validate(x =>
            if(x > 0) success
            else failure("minimal cost must always be positive."))
          .text("the minimal cost for which the parameter sweep over the edge cost will be performed.")
        // Like minCost, this is required and must be strictly positive, so 0 is rejected.
        opt[Double]('k', "maxCost")
          .required
          .action((x, c) => c.copy(maxCost = x))
          .validate(x =>
            if(x > 0) success
            else failure("maximum cost must always be positive."))
          .text("the maximal cost for which the parameter sweep over the edge cost will be performed.")
        // stepSize is required and strictly positive; it leaves for the optimization stage as -c,
        // a letter the pathfinding stage uses for freqCutoff.
        opt[Double]('c', "stepSize")
          .required
          .action((x, c) => c.copy(stepSize = x))
          .validate(x =>
            if(x > 0) success
            else failure("stepsize must always be positive."))
          .text("The Size of the steps by which the algorithm will go from minCost to maxCost.")

        // Optional; without it repeats stays 20.
        opt[Int]('r', "repeats")
          .action((x, c) => c.copy(repeats = x))
          .text("The number of repeats for each setting. Default is 20")
        opt[String]('m', "mapping-file")
          .action((x, c) => c.copy(mappingFile = x))
          .text("If mapping from e.g. systematic to trivial names is required, the path to the mapping file must " +
            "be given here. Format: from_name,to_name.")
        // Parsed as an Int but stored in the Double field freqCutoff, so 2 becomes 2.0 and reaches
        // pathfinding as "2.0".
        opt[Int]('f', "frequency-cutoff")
          .action((x, c) => c.copy(freqCutoff = x))
          .text("The minimal frequency increase which is not considered as a measurement error. Default is 1.")
        // When given it must be strictly positive; without it sldCutoff stays 0.0 and "0.0" is
        // passed to pathfinding as -s.
        opt[Double]('s', "search-tree-cutoff")
          .action((x, c) => c.copy(sldCutoff = x))
          .validate(x =>
            if(x > 0) success
            else failure("A sld cutoff must always be positive."))
          .text("The minimum probability a path must have to be retained. Paths with a lower probability are regarded as not biologically relevant. " +
            "By default the sldCutoff will be estimated based on the weighted network.")
        // The Int is widened into a Double field, so 60 is later sent to the interpreter as
        // "60.0".
        opt[Int]('x', "maxBestScoringNetworkSize")
          .action((x, c) => c.copy(maxBestScoringNetworkSize = x))
          .text("Largest network to be considered when making the resulting network. Bigger optimal subnetworks are not considered and thus not included in the resulting network. " +
            "This because very large networks are hard to interpret by hand. Default is 80.")
        opt[Int]('b', "n-best-paths")
          .action((x, c) => c.copy(nBestPaths = x))
          .text("Number of paths per possible pair. Increasing this might yield better results but is at the expense of longer computational times. " +
            "Default is 25.")
        // Without -u, outlierPopulations stays the empty string and pathfinding receives -t with
        // an empty argument.
        opt[String]('u', "outliers-file")
          .action((x, c) => c.copy(outlierPopulations = x))
          .text("File containing a list of the populations. This should be a file with a population name in each line. " +
            "If no file is provided, the algorithm calculates the outliers using the modified Z-score. " +
            "If no weighting is to be performed, provide a blank file")
        // The range is inclusive: 0 and 3.5 pass, while 3.6 fails and makes parseArguments return
        // None.
        opt[Double]('p', "mutation-rate-parameter")
          .action((x, c) => c.copy(mutRateParam = x))
          .validate(x =>
            if(x >= 0 && x <= 3.5) success
            else failure("Mutation rate parameter should be between 0 and 3.5"))
          .text("The parameter which determines how populations with significantly higher mutation rates are corrected. " +
            "See paper for more details. Default is 3.")
      }
      // parser.parse returns Option[C]
      parser.parse(args, Arguments())
    }
  }

  /**
   * Immutable options record; each parser action returns a copy with one field changed. Fields
   * without a matching option keep these defaults for the whole run.
   */
  case class Arguments(
                        differentialExpressionData: String = "",
                        outputFolder: String = "",
                        networkFile: String = "",
                        minCost: Double = 0.0,
                        mutRateParam: Double = 3,
                        maxCost: Double = 0.0,
                        stepSize: Double = 0.0,
                        pathlength: Int = 4,
                        repeats : Int = 20,
                        dataFile: String = "",
                        storeOverlap: String = "",
                        freqCutoff: Double = 1,
                        mappingFile: String = "",
                        maxBestScoringNetworkSize: Double = 80,
                        restarts: Double = -1,
                        verbose: Boolean = false,
                        workingDirectory: String = "",
                        nBestPaths: Int = 25,
                        cost: Double = 0,
                        overlap: Boolean = true,
                        sldCutoff: Double = 0.0,
                        etcFolder: String = "",
                        weightBasedOnTopology: Boolean = true,
                        pValuesFile: String = "",
                        outlierPopulations: String = ""
                      )
}
