package be.jalberel.runner

import java.io.IOException
import java.nio.file.{FileVisitResult, Files, Path, SimpleFileVisitor}
import java.nio.file.attribute.BasicFileAttributes

class RecursiveDelete extends SimpleFileVisitor[Path] {
  override def visitFile(file: Path, attributes: BasicFileAttributes): FileVisitResult = {
    // Symbolic links and other non-regular entries go too, or their directory cannot be deleted.
    if(!attributes.isDirectory) {
      Files.delete(file)
    }

    FileVisitResult.CONTINUE
  }

  /**
   * The walk calls this after every entry inside has been visited, so the directory's files are
   * already gone when it is deleted.
   */
  override def postVisitDirectory(directory: Path, ioe: IOException): FileVisitResult = {
    Files.delete(directory)
    FileVisitResult.CONTINUE
  }

  /**
   * Returning CONTINUE skips an entry that cannot be read and keeps walking instead of failing.
   */
  override def visitFileFailed(file: Path, ioe: IOException): FileVisitResult = {
    FileVisitResult.CONTINUE
  }
}
