// STAND-IN for the c2d d-DNNF compiler, which may not be distributed; started by the script stubs/c2d.
// "c2d -in FILE" reads the DIMACS CNF in FILE and writes FILE.nnf in c2d's NNF format; the
// compilation is LogicNG's. Other c2d flags are ignored.
package c2dstandin

import java.io.{File, FileWriter}

import org.logicng.formulas.{FType, Formula, FormulaFactory, Literal}
import org.logicng.io.readers.DimacsReader
import org.logicng.knowledgecompilation.dnnf.DnnfFactory

import scala.collection.JavaConverters._
import scala.collection.mutable
import scala.io.Source

object C2dStandIn {

  def main(args: Array[String]): Unit = {
    val input = args.indexOf("-in") match {
      case -1 => System.err.println("usage: c2d -in FILE"); sys.exit(1)
      case i => args(i + 1)
    }
    val source = Source.fromFile(input)
    val variables = try source.getLines().find(_.startsWith("p ")).get.trim.split("\\s+")(2).toInt finally source.close()

    val factory = new FormulaFactory()
    val cnf = factory.and(DimacsReader.readCNF(new File(input), factory, "v"))
    val dnnf = new DnnfFactory().compile(cnf).formula()

    val lines = mutable.ArrayBuffer[String]()
    val numbers = mutable.HashMap[Formula, Int]()
    var edges = 0

    def number(formula: Formula): Int = numbers.getOrElseUpdate(formula, {
      val children = formula.`type`() match {
        case FType.AND | FType.OR => formula.iterator().asScala.map(number).toList
        case _ => Nil
      }
      edges += children.size
      lines += (formula.`type`() match {
        case FType.TRUE => "A 0"
        case FType.FALSE => "O 0 0"
        case FType.LITERAL =>
          val literal = formula.asInstanceOf[Literal]
          "L " + (if (literal.phase()) "" else "-") + literal.name().substring(1)
        case FType.AND => s"A ${children.size} ${children.mkString(" ")}"
        case FType.OR => s"O 0 ${children.size} ${children.mkString(" ")}"
        case other => throw new IllegalStateException(s"Unexpected $other node in the d-DNNF")
      })
      lines.size - 1
    })
    number(dnnf)

    val writer = new FileWriter(input + ".nnf")
    writer.write(s"nnf ${lines.size} $edges $variables\n")
    lines.foreach(line => writer.write(line + "\n"))
    writer.close()
  }
}
