package be.jalberel.ddnnf.optimization

class Counter(size: Int) {
  var counter = 0

  def add = counter += 1

  def reset = counter = 0

  /**
   * The check is exact equality, so calling add past size never reports finished until reset.
   */
  def isFinished: Boolean = counter == size

}
