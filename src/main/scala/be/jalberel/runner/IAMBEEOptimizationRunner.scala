/*
 * Runs a sweep of network optimizations over a range of costs, driven by command-line options. One
 * chain of futures reads the paths, builds a PathRepository and, optionally, path overlaps.
 * Another chain converts the paths to CNFs in the working directory, compiles them to d-DNNFs and
 * loads them. Both chains fill shared vars that run reads only after awaiting them, and then
 * builds an IntersectionMap from the two. For each cost from minCost to maxCost, several
 * optimization rounds run in parallel and each writes a result file; the highest-scoring round is
 * copied to best_result.network.
 */
package be.jalberel.runner

import java.io.FileWriter
import java.nio.file._

import scala.concurrent._
import scala.concurrent.duration._
import scala.collection.JavaConversions._
import scala.concurrent.ExecutionContext.Implicits.global

import be.jalberel.cnf.CNFConversion
import be.jalberel.ddnnf.{DDNNFReader, DDNNFCompilator, NNF}
import be.jalberel.ddnnf.intersection.IntersectionMap
import be.jalberel.ddnnf.optimization.paths.{PathDistances, PathDistanceFactory, PathRepository}
import be.jalberel.ddnnf.optimization.utility.NetworkSizeUtilityFactory
import be.jalberel.ddnnf.optimization.{NOptimization, OriginalOptimizationStrategy}
import be.jalberel.utilities.RecursiveDelete
import org.slf4j.LoggerFactory

object IAMBEEOptimizationRunner {

  case class Arguments(pathsFile: String = "",
                       outputFolder: String = "",
                       workingDirectory: String = "",
                       repeats: String = "20",
                       restarts: String = "-1",
                       overlap:String = "true",
                       minCost:String="-1",
                       maxCost:String="-1",
                       stepSize:String="-1",
                       etcFolder:String="",
                       storeOverlap:String="",
                       verbose:String="false"){
    import java.nio.file.Files

    /**
     * Cache filled by the first getWorkingDirectory call; later calls return it, so a temporary
     * directory is created at most once.
     */
    var workingDirPath: Path = null
    /**
     * Set only when getWorkingDirectory created a temporary directory; run deletes the working
     * directory at the end only in that case.
     */
    var isTempDir:Boolean = false

    def getOutputDirectory: Path = {
      Paths.get(outputFolder)
    }

    def getWorkingDirectory: Path = {
      // A non-empty workingDirectory is used as given; an empty one with nothing cached creates a
      // temp directory with prefix working_dir. Once workingDirPath is set, this branch is always
      // taken and the cached path returned.
      if(workingDirectory == null || workingDirectory != "" || workingDirPath != null){
        if(workingDirPath == null){
          workingDirPath = Paths.get(workingDirectory)
        }
      } else {
        workingDirPath = Files.createTempDirectory("working_dir")
        isTempDir = true
      }

      workingDirPath
    }

    /**
     * pathsFile names a folder and the file read is its cnf.txt, e.g. out/paths becomes
     * out/paths/cnf.txt.
     */
    def getPathFile: Path = Paths.get(pathsFile).resolve("cnf.txt")

    def getEtcFolderPath: Path = Paths.get(etcFolder)

    def getStoreOverlapPath: Path = Paths.get(storeOverlap)

    override def toString(): String =  {
     s"Optimizing folder: $outputFolder $repeats-times with variable cost"
    }
  }

  val logger = LoggerFactory.getLogger(getClass)
  /**
   * Taken when the object is initialized; run logs the milliseconds elapsed since then.
   */
  val startTime = System.nanoTime()

  def info(text: Any) = {
    logger.info(text.toString)
  }

  def readPaths(arguments : Arguments) = {
    info("Reading all paths from path file.")
    val allPaths: List[be.jalberel.paths.Path] = be.jalberel.paths.SimplePathListReader.read(arguments.getPathFile)
    info("Number of paths to iterate over: " + allPaths.size)
    // Throwing here ends run before the repository and conversion chains start; only the clearing
    // of previous results has been started.
    if (allPaths.isEmpty) {
      info("No gene networks could be constructed. No paths found between the genes in the input.")
      throw new IllegalStateException("No paths found.")
    }
    allPaths
  }

  /**
   * Compiles each working subdirectory lacking cnf_compiled.cnf.nnf, in parallel, then reads every
   * subdirectory into an NNF and returns them as a Set; directories already holding that file are
   * not compiled again.
   */
  def loaddDNNFs(arguments : Arguments) = {
    info("Compiling CNFs to d-DNNFs.")
    val dirs = Files.newDirectoryStream(arguments.getWorkingDirectory)
    try {
    dirs.par
      .foreach(dir => {
        if(Files.isDirectory(dir) && Files.exists(dir.resolve("cnf_compiled.cnf.nnf")) == false){
          new DDNNFCompilator(arguments.getEtcFolderPath).compileDDNNF(dir)
        }
      })
    } finally dirs.close()

    val ddnnfReader = new DDNNFReader(arguments.getWorkingDirectory)
    info("Loading d-DDNNFs into memory.")
    // A second stream is opened because a DirectoryStream can be iterated only once.
    val directories = Files.newDirectoryStream(arguments.getWorkingDirectory)
    try {
      directories
        .filter(Files.isDirectory(_))
        .par
        .map(ddnnfReader.readNNF)
        .toList
        .toSet
    } finally directories.close()
  }

  /**
   * Returns None when overlap is false. Otherwise it computes the distances, or, when storeOverlap
   * names a file, loads that file if present and else computes the distances and saves them there
   * for later runs. overlap must read true or false, since toBoolean throws on anything else.
   */
  def calculateOverlap(arguments : Arguments, pathRepo : PathRepository): Option[PathDistances] = {
    info(s"Finding overlapping paths ...${if (arguments.overlap.toBoolean) " yes" else " no"}")
    if (arguments.overlap.toBoolean) {
      arguments.storeOverlap match {
        case "" => {
          logger.info("Calculating overlap ...")
          Some(PathDistanceFactory.buildDistances(pathRepo))
        }
        case _ => {
          logger.info("Getting overlap from disk ...")
          if (Files.exists(arguments.getStoreOverlapPath)) {
            logger.info("Loading overlap from disk: " + arguments.getStoreOverlapPath.toString)
            Some(PathDistanceFactory.fromFile(arguments.getStoreOverlapPath))
          } else {
            logger.info("Overlap not yet stored.")
            logger.info("Calculating overlap ...")
            val distances = PathDistanceFactory.buildDistances(pathRepo)
            logger.info("Storing overlap ...")
            PathDistanceFactory.saveDistances(arguments.getStoreOverlapPath, distances)
            Some(distances)
          }
        }
      }
    }
    else None
  }

  /**
   * scopt yields None when required options are missing or malformed, which becomes an
   * IllegalStateException here.
   */
  def parseArguments(args: Array[String]) : Arguments  = {
    val parsedArguments = ArgumentsFactory.parseArguments(args)

    if (parsedArguments.isEmpty) {
      throw new IllegalStateException("No arguments supplied to JalbeRel.")
    }

    return parsedArguments.get
  }

  /**
   * Walks the output folder with RecursiveDelete and then recreates it; createDirectories returns
   * the path and does not fail if it already exists.
   */
  def removePreviousResults(arguments : Arguments) : Path = {
    Files.walkFileTree(arguments.getOutputDirectory, new RecursiveDelete)
    Files.createDirectories(arguments.getOutputDirectory)
  }

  def run(args: Array[String]) =  {
    val arguments = parseArguments(args)

    // Assigned from future threads below and read only after the matching Await.result, which is
    // what makes their values visible here.
    var pathRepository : PathRepository = null
    var pathDistances : Option[PathDistances] = null
    var ddnnfs : Set[NNF] = null
    var intersectionMap : IntersectionMap = null

    // Starts at once and runs alongside path loading and conversion; it is waited for only before
    // results are written.
    val removePreviousResultsF = future {
      removePreviousResults(arguments)
    }

    /**
      * LOAD THE PATHS
      */
    val paths = readPaths(arguments)

    // Builds the repository, then computes overlap from it; once this future completes, both
    // pathRepository and pathDistances are set.
    val pathRepositoryF = future {
      paths
    } flatMap{ case p =>
      future {
        pathRepository = new PathRepository(p)
        pathRepository
      }
    } flatMap { case repo =>
      future {
        pathDistances = calculateOverlap(arguments, pathRepository)
      }
    }

    // Conversion, compilation and loading run in sequence. A failure is logged and fails the chain,
    // so the later steps do not run.
    val conversionF = future {
      info("Converting paths to CNFs.")
      try {
        // This is the first getWorkingDirectory call, so a temporary working directory, if one is
        // needed, is created here.
        CNFConversion.convert(arguments.getPathFile, arguments.getWorkingDirectory, 1.0)
      } catch {
        case e: Exception => {
          logger.error(e.toString)
          throw e
        }
      }
    } flatMap { case p =>
      future {
        try {
          logger.info("Compiling d-DNNFs ... ")
          compileDnnfs(arguments)
          logger.info("Compiled d-DNNFs. ")
        }  catch {
          case e: Exception => {
            logger.error(e.getStackTraceString)
            throw e
          }
        }
      }
    } flatMap { case p =>
      future {
        try {
          // Runs only after compilation, because loaddDNNFs reads the compiled files.
          ddnnfs = loaddDNNFs(arguments)
          ddnnfs
        }  catch {
          case e: Exception => {
            logger.error(e.getStackTraceString)
            throw e
          }
        }
      }
    }

    // Await.result rethrows a failure, which ends the run. Both chains must finish first because
    // IntersectionMap needs pathRepository and ddnnfs.
    Await.result(pathRepositoryF, Duration.Inf)
    logger.info("Path loading finished.")

    Await.result(conversionF, Duration.Inf)
    logger.info("Ddnnf finished")

    val intersectionF = future {
      try {
        intersectionMap = new IntersectionMap(pathRepository.interactions, ddnnfs)
      }  catch {
        case e: Exception => {
          logger.error(e.getStackTraceString)
          throw e
        }
      }
    }

    Await.result(intersectionF, Duration.Inf)
    logger.info("Path intersections finished.")

    // Await.ready waits without rethrowing, so a failed clearing is not reported and the run
    // continues.
    Await.ready(removePreviousResultsF, Duration.Inf)
    logger.info("Clearing of run directory finished.")

    val costs = scala.collection.mutable.ListBuffer.empty[Double]

    // Example: minCost 0.1, maxCost 0.3 and stepSize 0.1 give the costs 0.1, 0.2 and 0.3; if
    // minCost exceeds maxCost, no cost is run.
    var currentCost = arguments.minCost.toDouble
    while (currentCost <= arguments.maxCost.toDouble) {
      // Rounds to nine decimals so repeated addition does not leave float noise in cost values,
      // folder names and the comparison with maxCost, e.g. 0.1 + 0.2 = 0.30000000000000004 becomes 0.3.
      costs.append(Math.rint(currentCost * 1000000000) / 1000000000)
      currentCost = Math.rint((currentCost + arguments.stepSize.toDouble) * 1000000000) / 1000000000
    }

    // Converting to a Set drops duplicate costs; the costs, and the repeats within each cost, run
    // in parallel and share the repository, distances, d-DNNFs and intersection map.
    costs.toSet[Double].par.foreach{ cost =>

      info(s"Running for cost: $cost")
      // Folder names use the Double's string form, e.g. cost 0.3 gives edgeCost_0.3 under the
      // output folder.
      val outDir = Files.createDirectories(Paths.get(arguments.getOutputDirectory + s"/edgeCost_${cost}"))

      val results =
        (0 until arguments.repeats.toInt)
          .par.map { case i =>
          info(s"Starting round: $i")
          val naiveOptimizationStrategy =
            new NOptimization(
              new OriginalOptimizationStrategy(
                pathRepository,
                pathDistances,
                Set(),
                arguments.restarts.toDouble.toInt
              ),
              new NetworkSizeUtilityFactory(cost, ddnnfs, intersectionMap)
            )

          logger.info(s"optimizationStrategy initialized for repeat ${i} of cost ${cost}")

          // result._1 is the score that is written and compared below; result._2 holds the
          // interaction strings that are written as edges.
          val result = naiveOptimizationStrategy
            .optimize(
              ddnnfs,
              intersectionMap,
              arguments.verbose.toBoolean
            )

          logger.info(s"results for repeat ${i} of cost ${cost} calculated")

          val outFile = outDir.resolve(s"result_$i.network").toFile

          val writer = new FileWriter(outFile)
          writer.write("# Score is " + result._1 + "\n")

          // Each regex match becomes a tab-separated line of source, edge type, target and
          // direction, e.g. d_edge_x(g1,g2,up) is written as g1, x, g2, up.
          result._2.foreach { interaction =>
            (edgeRegex findAllIn interaction)
              .matchData.foreach(x => {
              writer.write(x.subgroups(1) + "\t" + x.subgroups(0) + "\t" + x.subgroups(2) + "\t" + x.subgroups(3) + "\n")
            })
          }

          writer.close()

          info(s"Completed round: $i of cost ${cost} with score: ${result._1}")

          (i, result._1)
        }

      // Picks the round with the highest score; with zero repeats, results is empty and maxBy
      // throws.
      val max = results.maxBy(_._2)

      val pathToBest = outDir.resolve(s"result_${max._1}.network")
      // Files.copy without options fails if best_result.network already exists, so it relies on
      // the output folder having been cleared first.
      Files.copy(pathToBest, outDir.resolve(s"best_result.network"))
    }

    // Only a directory this run created is removed; a user-supplied working directory keeps its
    // compiled files, and later runs skip compiling those.
    if (arguments.isTempDir) {
      info("Removing the working directory at : " + arguments.getWorkingDirectory)
      Files.walkFileTree(arguments.getWorkingDirectory, new RecursiveDelete)
    }

    // Nanoseconds divided by 1000000 give milliseconds.
    info("Completed @" + (System.nanoTime() - startTime) / 1000000)
    info("Finished.")
  }

  /**
   * Compiles, in parallel, each working subdirectory that has no cnf_compiled.cnf.nnf yet, and
   * skips those that already have it.
   */
  def compileDnnfs(arguments : Arguments): Unit = {
    info("Compiling CNFs to d-DNNFs.")
    val dirs = Files.newDirectoryStream(arguments.getWorkingDirectory)
    try {
    dirs.par
      .foreach(dir => {
        if(Files.isDirectory(dir) && Files.exists(dir.resolve("cnf_compiled.cnf.nnf")) == false){
          new DDNNFCompilator(arguments.getEtcFolderPath).compileDDNNF(dir)
        }
      })

    } finally dirs.close()
  }

  // groups: edge type, source, target, direction
  private val edgeRegex = "d_edge_(.*?)\\((.*?),(.*?),(.*?)\\)".r

  object ArgumentsFactory {
    def parseArguments(args: Array[String]): Option[Arguments] = {
      // Options left out keep the defaults of Arguments(); the e, f, o, b, d and c options are
      // required.
      val parser = new scopt.OptionParser[Arguments]("jalberel-optimization") {
        head("jalberel-optimization", "0.1")
       opt[String]('e', "etc-folder") required() action { (x, c) =>
          c.copy(etcFolder = x) } text("Path to the etc folder.")
        opt[String]('f', "paths-file") required() action { (x, c) =>
          c.copy(pathsFile = x) } text("Path to the file generated by jalberel-pathfinding, which contains the found paths.")
        opt[String]('o', "results-folder") required() action { (x, c) =>
          c.copy(outputFolder = x) } text("Path to the folder to store the results. In this folder all result files will be stored.")
        opt[String]('v', "use-overlap") action { (x, c) =>
          c.copy(overlap = x) } text("Determines if overlapping paths should be used in the optimization. When more than 10k paths are used this is advised to be switched of. Default is true")
        opt[String]('s', "store-overlap") action { (x, c) =>
          c.copy(storeOverlap = x) } text("If given then the overlaps between the paths as given in the file will be used, if the file is not accessible then it is created.")
        opt[String]('r', "repeats") action { (x, c) =>
          c.copy(repeats = x) } text("The number of repeats for each setting. Default is 5")
        opt[String]('q', "verbose") action { (x, c) =>
          c.copy(verbose = x) } text("Set verbose output.")
        opt[String]('w', "working-directory")  action { (x, c) =>
          c.copy(workingDirectory = x) } text("OPTIONAL!! Path to the working directory. This folder will be used to create the compiled CNFs and d-DDNNFs. If it is not supplied a temporary directory will be created and removed at the end of execution.")
        opt[String]('t', "number-of-restarts") action { (x, c) =>
          c.copy(restarts = x) } text("The number of paths that are tested before greedy hill climbing end. By default the size of all the supplied paths is used")
        opt[String]('b', "minCost") required() action { (x,c) =>
          c.copy(minCost = x) } text("the minimal cost for which the cost sweep will be performed. When not given will be estimated automatically. When ranked list is empty or only 1 rank is present, try altering cost settings.")
        opt[String]('d', "maxCost") required() action { (x,c) =>
          c.copy(maxCost = x) } text("the maximal cost for which the cost sweep will be performed. When not given will be estimated automatically. When ranked list is empty or only 1 rank is present, try altering cost settings.")
        opt[String]('c', "stepSize") required() action { (x,c) =>
          c.copy(stepSize = x) } text("The Size of the steps by which the algorithm will go from minCost to maxCost. When not given will be estimated automatically. When ranked list is empty or only 1 rank is present, try altering cost settings.")

      }

      // parse starts from Arguments() and applies each matching action's copy in turn, returning
      // None if parsing fails.
      parser.parse(args, Arguments())
    }
  }
}
