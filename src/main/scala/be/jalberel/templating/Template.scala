package be.jalberel.templating

/**
 * A text in which each ${key} is replaced by the value of key
 */
class Template(text: String) {
  def generate(values: Map[String, Any]): String =
    values.foldLeft(text)((result, entry) => result.replace("${" + entry._1 + "}", String.valueOf(entry._2)))
}
