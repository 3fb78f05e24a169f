package be.jalberel.paths

import scala.io.Source

/**
  * Note that currently each line in the file is expected to result in 1 path object.
  * In reality a line can be split into serveral disconnected paths
  */
object SimplePathListReader {
  private val edgeRegex = "(edge_.*?\\(.*?,.*?,.*?)\\)".r
  val edgeContentRegex = "d_edge_(.*?)\\((.*?),(.*?),(.*?)\\)".r // The type, from, to and directions are between the round brackets

  def read(path: java.nio.file.Path): List[Path] = {
    val source = Source.fromFile(path.toFile)
    val result = source.getLines()
      .filter(!_.startsWith(">"))
      .map(line => {
        new Path(edgeRegex
          .findAllIn(line)
          .map(x => Interaction.readInteractionFromString("d_" + x)) //This is a bit ugly, it would be better if we can extract the 'd_' refs in the txt file
          .toSeq
        )
      })
      .toList
    // Closing works here only because toList has already read every line.
    source.close
    result
  }
}
