/*
 * Loads a comma-separated file into a map from each line's first field to its second.
 */
package be.jalberel.nodenamesmapping

import java.nio.file.Path

import scala.io.Source

object NodeNameMap {
  def getMappingMap(mappingMapFilePath: Path): Map[String, String] = {
    val mappingSource = Source.fromFile(mappingMapFilePath.toFile)
    try mappingSource
      .getLines()
      .toList
      .map(mappingPair => {
        val splitted = mappingPair.split(",")
        // With duplicate first fields, the last line wins.
        splitted(0) -> splitted(1)
      })
      .toMap finally mappingSource.close()
  }
}
