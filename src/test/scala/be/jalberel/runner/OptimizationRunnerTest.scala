/*
 * Runs IAMBEEOptimizationRunner end to end on a small paths file and checks what it writes.
 * pathFolder writes the input, run adds the flags every test shares, and assertResults checks the
 * six network files the tests expect for the two costs. The tests cover three cases: clearing
 * earlier output and temporary working folders, reusing a given working folder and overlap file
 * without rewriting them, and passing on the error of an unparsable overlap file.
 */
package be.jalberel.runner

import java.io.File
import java.nio.file.{Files, LinkOption, Path}

import be.TestFiles.{read, write}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}

import scala.annotation.meta.getter

class OptimizationRunnerTest {
  // The meta-annotation puts @Rule on the generated getter, where JUnit looks for rules, so each
  // test gets a fresh folder that is deleted afterwards.
  @(Rule @getter) val folder = new TemporaryFolder

  private def pathFolder(): Path = {
    val dir = folder.newFolder("paths").toPath
    // Each block opens with a '>' header holding a name, a number and a (from,to,condition)
    // triple, followed by one line per path. P1 has two paths from A to C: one through B with
    // edges of 0.5, one through D with edges of 0.9.
    write(dir, "cnf.txt",
      ">P1_0\t0.8\t(A,C,P1)\n" +
        "edge_pd(A,B,Directed)(0.5) edge_pd(B,C,Directed)(0.5) \n" +
        "edge_pd(A,D,Directed)(0.9) edge_pd(D,C,Directed)(0.9) \n" +
        ">P2_0\t0.6\t(C,E,P2)\n" +
        "edge_pd(C,E,Directed)(0.7) \n" +
        ">P3_0\t0.4\t(E,A,P3)\n" +
        "edge_pd(E,B,Directed)(0.6) edge_pd(B,A,Directed)(0.3) \n")
    dir
  }

  private def run(paths: Path, out: Path, extra: String*): Unit =
    // Extra arguments go after the fixed ones. -r 2 matches the result_0 and result_1 files that
    // assertResults expects.
    IAMBEEOptimizationRunner.run(Array("-e", "etc", "-f", paths.toString, "-o", out.toString,
      "-b", "0.01", "-d", "0.51", "-c", "0.5", "-r", "2", "-t", "40") ++ extra)

  private def assertResults(out: Path): Unit =
    // The loop covers 2 costs times 3 names, so 6 files. A header such as "# Score is -1.2E-3"
    // passes the pattern, and every other line must have exactly 4 tab-separated fields.
    for (cost <- List("0.01", "0.51"); name <- List("result_0", "result_1", "best_result")) {
      val lines = read(out.resolve(s"edgeCost_$cost/$name.network")).split("\n")
      assertTrue(lines(0).matches("# Score is -?[0-9.E-]+"))
      assertTrue(lines.tail.forall(_.split("\t").length == 4))
    }

  /**
   * This is a def, so each call lists the system temp folder again. Comparing two calls shows
   * whether the runner left a working_dir folder behind.
   */
  private def workingDirectories = new File(System.getProperty("java.io.tmpdir")).list().filter(_.startsWith("working_dir")).toSet

  // at cost 0.01 every path gets committed, at 0.51 every subnetwork scores below zero: both must end
  @Test(timeout = 120000) def sweepsTheCostsInATemporaryWorkingFolder(): Unit = {
    val before = workingDirectories
    val out = folder.getRoot.toPath.resolve("opt")
    // The link points at the test's own root, so deleting through it instead of removing the link
    // itself would wipe the test folder.
    val link = Files.createSymbolicLink(Files.createDirectories(out.resolve("edgeCost_0.01")).resolve("link"), folder.getRoot.toPath)
    run(pathFolder(), out)

    assertResults(out)
    // earlier results are cleared, links included
    assertFalse(Files.exists(link, LinkOption.NOFOLLOW_LINKS))
    // At cost 0.01 the best network is expected to use the 0.9 route through D.
    assertTrue(read(out.resolve("edgeCost_0.01/best_result.network")).contains("A\tpd\tD\tDirected"))
    assertEquals(before, workingDirectories)
  }

  @Test(timeout = 120000) def reusesAGivenWorkingFolderAndStoredOverlap(): Unit = {
    val paths = pathFolder()
    val work = folder.newFolder("work").toPath
    val overlap = folder.getRoot.toPath.resolve("overlap.txt")
    val out = folder.getRoot.toPath.resolve("opt")
    run(paths, out, "-w", work.toString, "-s", overlap.toString)

    val compiled = work.resolve("P1_0/cnf_compiled.cnf.nnf").toFile
    assertTrue(compiled.exists && overlap.toFile.exists)
    val (compiledAt, storedAt) = (compiled.lastModified, overlap.toFile.lastModified)
    // Waits more than a second so that a rewrite would change lastModified even on file systems
    // with one-second timestamps.
    Thread.sleep(1100)
    run(paths, out, "-w", work.toString, "-s", overlap.toString)
    assertEquals(compiledAt, compiled.lastModified)
    assertEquals(storedAt, overlap.toFile.lastModified)
    assertResults(out)

    // Without -s no stored overlap is given; the P3_0 folder must still exist in the reused
    // working folder.
    run(paths, out, "-w", work.toString, "-v", "false")
    assertResults(out)
    assertTrue(work.resolve("P3_0").toFile.isDirectory)
  }

  @Test(timeout = 120000) def stopsWithTheErrorOfAnUnreadableOverlapFile(): Unit = {
    val overlap = write(folder.getRoot.toPath, "overlap.txt", "x\n")
    // "none" is returned only if nothing was thrown, which makes the assertion fail.
    val message = try { run(pathFolder(), folder.getRoot.toPath.resolve("opt"), "-w", folder.newFolder().toString, "-s", overlap.toString); "none" }
      catch { case e: Exception => e.getMessage }
    assertEquals("For input string: \"x\"", message)
  }
}
