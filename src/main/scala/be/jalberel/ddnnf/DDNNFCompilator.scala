package be.jalberel.ddnnf

import java.nio.file.Path

import scala.sys.process.{Process, ProcessLogger}

/**
 * Compiles a folder's cnf_compiled.cnf to cnf_compiled.cnf.nnf with the c2d compiler of the etc folder.
 */
class DDNNFCompilator(etcFolder: Path) {
  def compileDDNNF(folder: Path): Unit = {
    val output = new StringBuilder
    val cnfFile = folder.resolve("cnf_compiled.cnf").toString
    val exitCode = Process(Seq(etcFolder.resolve("c2d").toString, "-in", cnfFile)).!(ProcessLogger(line => output.synchronized(output.append(line).append("\n"))))
    if (exitCode != 0) throw new IllegalStateException(s"c2d failed on $cnfFile with exit code $exitCode:\n$output")
  }
}
