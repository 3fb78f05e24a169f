package be.velredor.runner

import java.nio.file.Path

import scala.io.Source

object FileReader {
  /**
   * The lines of a file as a set, so repeated lines count once
   */
  def readSetFromFile(path: Path): Set[String] = {
    val source = Source.fromFile(path.toFile)
    try source.getLines().toSet finally source.close()
  }
}
