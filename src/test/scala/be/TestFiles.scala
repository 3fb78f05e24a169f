package be

import java.nio.file.{Files, Path}

import scala.io.Source

object TestFiles {
  def write(folder: Path, name: String, text: String): Path = {
    val file = folder.resolve(name)
    Files.createDirectories(file.getParent)
    Files.write(file, text.getBytes("UTF-8"))
  }

  def read(file: Path): String = {
    val source = Source.fromFile(file.toFile)
    try source.mkString finally source.close()
  }
}
