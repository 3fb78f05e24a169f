package be.jalberel.ddnnf

import java.nio.file.Path

import scala.io.Source

/**
 * Reads a block folder of the working directory: the compiled cnf_compiled.cnf.nnf and, from the
 * comment lines of cnf_compiled.cnf, the utility, the variable names and the edge probabilities.
 */
class DDNNFReader(workingDirectory: Path) {

  private def lines(file: Path): List[String] = {
    val source = Source.fromFile(file.toFile)
    try source.getLines().toList finally source.close()
  }

  def readNNF(folder: Path): NNF = {
    val comments = lines(folder.resolve("cnf_compiled.cnf")).filter(_.startsWith("c ")).map(_.split(" "))
    val utility = comments.find(_(1) == "utility").get(2).toDouble
    val edges = comments.filter(line => line(1) == "v" && line.length > 4).map(line => line(2).toInt -> (line(3), line(4).toDouble)).toMap
    val nodes = lines(folder.resolve("cnf_compiled.cnf.nnf")).map(_.trim.split("\\s+")).filter(line => Set("L", "A", "O").contains(line(0))).map { line =>
      line(0) match {
        case "L" => NNF.Literal(line(1).toInt)
        case "A" => NNF.And(line.drop(2).map(_.toInt).toList)
        case "O" => NNF.Or(line.drop(3).map(_.toInt).toList)
      }
    }
    new NNF(folder.getFileName.toString, utility, nodes.toVector, edges)
  }
}
