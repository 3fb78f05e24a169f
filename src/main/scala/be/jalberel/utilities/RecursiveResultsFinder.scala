package be.jalberel.utilities

import java.nio.file.{Files, Path}

import scala.collection.JavaConverters._

class RecursiveResultsFinder {
  /**
   * The folders at any depth under root that hold a file whose name matches fileNameRegex.
   */
  def getResultDirectories(root: Path, fileNameRegex: String): List[String] = {
    val walk = Files.walk(root)
    try {
      walk.iterator().asScala
        .filter(file => Files.isRegularFile(file) && file.getFileName.toString.matches(fileNameRegex))
        .map(_.getParent.toString)
        .toList.distinct
    } finally walk.close()
  }
}
