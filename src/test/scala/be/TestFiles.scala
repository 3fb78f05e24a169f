/*
 * Test helpers. write creates missing parent folders and then writes UTF-8 text. read returns the
 * whole text and closes the source. openDescriptors lets tests check that code closed the files it
 * read.
 */
package be

import java.io.File
import java.nio.file.{Files, Path}

import scala.io.Source
import scala.util.Try

object TestFiles {
  def write(folder: Path, name: String, text: String): Path = {
    val file = folder.resolve(name)
    Files.createDirectories(file.getParent)
    Files.write(file, text.getBytes("UTF-8"))
  }

  /** The descriptors of this process (Linux) that are open on the file */
  def openDescriptors(file: Path): Int =
    // Linux only. Entries that cannot be read as links are skipped by Try, and both sides are real
    // paths so that symlinked temporary folders still compare equal.
    new File("/proc/self/fd").listFiles.count(fd => Try(Files.readSymbolicLink(fd.toPath)).toOption.contains(file.toRealPath()))

  def read(file: Path): String = {
    val source = Source.fromFile(file.toFile)
    try source.mkString finally source.close()
  }
}
