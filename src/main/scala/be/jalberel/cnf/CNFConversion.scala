package be.jalberel.cnf

import java.io.FileWriter
import java.nio.file.{Files, Path}

import scala.io.Source

/**
 * Writes each block of a path file as a DIMACS CNF, cnf_compiled.cnf, in a folder of its own under
 * the working directory. Comment lines carry what the reader needs:
 * "c utility <utility>" and "c v <number> <name>[ <probability>]", the probability for edges only.
 */
object CNFConversion {

  def convert(pathFile: Path, workingDirectory: Path, defaultProbability: Double): Unit = {
    val source = Source.fromFile(pathFile.toFile)
    val text = try source.mkString finally source.close()
    text.split("\n(?=>)").filter(_.startsWith(">")).foreach(block => write(new CNF(block), workingDirectory, defaultProbability))
  }

  private def write(cnf: CNF, workingDirectory: Path, defaultProbability: Double): Unit = {
    val clauses = (cnf.getContent + "\n" + cnf.name + " 0").split("\n").map(_.trim.split(" ").toList)
    val names = clauses.flatten.filter(_ != "0").map(_.stripPrefix("-")).distinct
    val numbers = names.zipWithIndex.map(entry => entry._1 -> (entry._2 + 1)).toMap
    val probabilities = cnf.getProbabilities.toMap

    val folder = Files.createDirectories(workingDirectory.resolve(cnf.name))
    val writer = new FileWriter(folder.resolve("cnf_compiled.cnf").toFile)
    writer.write(s"c utility ${cnf.utility}\n")
    names.foreach { name =>
      val probability = if (name.startsWith("d_edge_")) " " + probabilities.getOrElse(name, defaultProbability.toString) else ""
      writer.write(s"c v ${numbers(name)} $name$probability\n")
    }
    writer.write(s"p cnf ${names.size} ${clauses.length}\n")
    clauses.foreach(clause => writer.write(clause.map(literal =>
      if (literal == "0") "0" else if (literal.startsWith("-")) "-" + numbers(literal.tail) else numbers(literal).toString).mkString(" ") + "\n"))
    writer.close()
  }
}
