/*
 * Keeps a bounded set of distinct elements, using the queue to track insertion order so each
 * addition beyond capacity evicts the element added earliest.
 */
package be.jalberel.ddnnf.optimization

import java.util

class LifoCache[Q](maximumSize: Int) {

  private val underlyingSet = new util.HashSet[Q]()
  private val underlyingQueue = new util.LinkedList[Q]()
  private var remainingCapacity: Int = maximumSize
  private var oversize: Boolean = false

  def add(el: Q): Unit = {
    if (!underlyingSet.contains(el)) {
      underlyingSet.add(el)
      underlyingQueue.offer(el)
      // With maximumSize 2, adding a, b and then c drops a and keeps b and c, so size stays 2.
      if (remainingCapacity == 0) {
        underlyingSet.remove(underlyingQueue.poll())
        oversize = true
      }
      else {
        remainingCapacity -= 1
      }
    }
  }

  def size: Int = maximumSize - remainingCapacity
  def contains(el: Q): Boolean = underlyingSet.contains(el)

}
