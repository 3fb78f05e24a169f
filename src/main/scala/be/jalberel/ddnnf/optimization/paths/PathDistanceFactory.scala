package be.jalberel.ddnnf.optimization.paths

import java.io.FileWriter
import java.nio.file.Path

import scala.io.Source

object PathDistanceFactory {

  def buildDistances(pathRepo: PathRepository, overlap: Double = 0.6): PathDistances = {

    // for every path: the other paths containing more than `overlap` of its interactions
    val m = (0 until pathRepo.numberOfPaths).map { fromPathId =>
      val fromPath = pathRepo.getPathAsSetFromId(fromPathId)

      // A path t counts when it holds more than `overlap` of fromPath's interactions, so the
      // relation is not symmetric. With 5 interactions, 4 shared gives 0.8 and is kept, while 3
      // gives exactly 0.6 and is dropped. An empty fromPath gives 0/0, which is NaN, so it gets no
      // overlappers.
      val selected = (0 until pathRepo.numberOfPaths).view.filter(_ != fromPathId)
        .filter(t =>
          (fromPath.count(i => pathRepo.getPathAsSetFromId(t).contains(i)) / fromPath.size.toDouble) > overlap
        )

      (fromPathId, selected.toList)
    }.toArray.toMap

    new PathDistances(m)
  }

  // each line: "<pathId> <id>,<id>,..." (only the id when there are no overlappers)
  def fromFile(path: Path): PathDistances = {
    val source = Source.fromFile(path.toFile)
    // The source is closed only after toMap has read every line, or when a line fails to parse.
    val result = try source.getLines().map{ line =>
      val split = line.split(" ")
      // saveDistances writes "k " when there are no overlappers, and split drops the trailing
      // empty field, leaving one element.
      val values = if (split.length == 1) List.empty else split(1).split(",").map(_.toInt).toList
      split(0).toInt -> values
    }.toMap finally source.close()
    new PathDistances(result)
  }

  def saveDistances(file: Path, distances: PathDistances): Unit = {
    val writer = new FileWriter(file.toFile)
    writer.append(
      distances.getIterator.map{case (k,v) => s"$k ${v.mkString(",")}"}.mkString("\n")
    )
    writer.close()
  }
}
