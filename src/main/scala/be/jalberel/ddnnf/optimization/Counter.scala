package be.jalberel.ddnnf.optimization

class Counter(size: Int) {
  var counter = 0

  def add = counter += 1

  def reset = counter = 0

  /**
   * Finished once add has been called size times or more; one optimization step may add several
   * times.
   */
  def isFinished: Boolean = counter >= size

}
