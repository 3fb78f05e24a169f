/*
 * Turns a text block into propositional clauses. The header line gives a variable name, a utility
 * and a condition; each later line is a path whose edges become d_ variables. The clauses make the
 * name true exactly when some path has all its edges true.
 */
package be.jalberel.cnf

class CNF(asPaths: String) {
    private val lines = asPaths.split("\n")
    private val paths: List[Path] = lines.tail.map(new Path(_)).toList

    val name = lines(0).split("\\t")(0).replaceFirst(">","")
    val utility = lines(0).split("\\t")(1).toDouble
    val conditionName = lines(0).split(",")(2).split("\\)")(0)

    def getUtility = s"$name $utility"

    class Path(asText: String) {
        def getEdges = CNF.edgeProbabilityRegex.findAllIn(asText).matchData

        /**
         * Emits clauses making variableName equivalent to the conjunction of this path's edge
         * variables.
         */
        def getContent(variableName: String) = {
            var sContent = ""
            var eContent = ""
            CNF.edgeRegex.findAllIn(asText).foreach(edge => {
                sContent += s"-$variableName d_$edge 0\n"
                eContent += s"-d_$edge "
            })

            s"$sContent$variableName $eContent" + "0\n"
        }
    }

    class Edge(val name: String, val probability: Double) {

    }

    def getContent = {
        var result = ""

        Range(0, paths.length).foreach(i => {
            result += paths(i).getContent(s"aux_$i")
            result += s"$name -aux_$i 0\n"
        })

        // With two paths this is "-name aux_0 aux_1 0", forcing some path to hold when name does.
        result += s"-$name aux_" + Range(0, paths.size).mkString(" aux_") + " 0"

        result
    }

    /**
     * Pairs each d_ edge variable, named as in getContent, with its probability text.
     */
    def getProbabilities =
        paths.map(path => path.getEdges.map(edge => ("d_" + edge.subgroups(0), edge.subgroups(1)))).flatten.toSet

}

object CNF {
    private val edgeRegex = "(edge_.*?\\(.*?,.*?)\\)".r
    private val edgeProbabilityRegex = "(edge_.*?\\(.*?,.*?\\))\\((.*?)\\) ".r
}
