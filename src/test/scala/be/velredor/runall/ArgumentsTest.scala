/*
 * Checks that each entry point reports bad or missing options on standard error, together with the
 * usage text, and stops before any stage writes output.
 */
package be.velredor.runall

import java.io.ByteArrayOutputStream

import be.jalberel.runner.{IAMBEEInterpreterRunner, IAMBEEOptimizationRunner}
import be.velredor.runner.IAMBEEPathfindingRunner
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}

import scala.annotation.meta.getter

class ArgumentsTest {
  @(Rule @getter) val folder = new TemporaryFolder

  /**
   * The by-name entry runs only inside withErr and withOut, so its standard error is captured and
   * its standard output is discarded.
   */
  private def errors(entry: => Unit): String = {
    val err = new ByteArrayOutputStream
    Console.withErr(err)(Console.withOut(new ByteArrayOutputStream)(entry))
    err.toString
  }

  @Test def badOrMissingOptionsPrintTheUsageAndStop(): Unit = {
    val out = folder.getRoot.toPath
    val message = errors(run.main(Array("-o", out.toString, "-d", "m.txt", "-n", "n.txt", "-e", "etc",
      "-y", "0.1", "-k", "0.2", "-c", "0.1", "-p", "4")))
    assertTrue(message.contains("Mutation rate parameter should be between 0 and 3.5"))
    assertTrue(message.contains("Usage: "))
    assertTrue(errors(run.main(Array("-o", out.toString))).contains("Missing option --data-file"))

    assertTrue(errors(IAMBEEPathfindingRunner.run(Array("-o", out + "/", "-d", "m.txt"))).contains("Missing option --network-file"))
    assertTrue(errors(IAMBEEInterpreterRunner.run(Array("-e", "etc", "-o", out.toString))).contains("Missing option --MutationData"))
    // Unlike the other entry points, the optimization runner stops with an IllegalStateException
    // after printing its error. This flag records that the exception happened.
    var stopped = false
    val optimization = errors(try IAMBEEOptimizationRunner.run(Array("-e", "etc", "-o", out.toString)) catch {
      case _: IllegalStateException => stopped = true
    })
    assertTrue(stopped && optimization.contains("Missing option --paths-file"))
    // no stage ran
    assertEquals(0, out.toFile.list().length)
  }
}
