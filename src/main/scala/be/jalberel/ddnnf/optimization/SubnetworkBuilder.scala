/*
 * Keeps a committed set of interactions plus staged additions and removals, and a working view,
 * uncommittedSelection, that shows the committed set with staged changes applied. expand stages
 * interactions that are not yet committed and adds them to the view. reduce stages removal of
 * committed interactions and drops them from the view. commit applies the staged changes and sets
 * lastActionWasCommit. reset undoes them in the view only, and clear empties every set.
 */
package be.jalberel.ddnnf.optimization

import be.jalberel.ddnnf.NNF
import be.jalberel.paths.Interaction

import scala.collection.mutable
import scala.collection.mutable.ListBuffer

class SubnetworkBuilder {
  private val committedSelection: mutable.HashSet[Interaction] = mutable.HashSet.empty
  protected val dirtyRemove: mutable.ListBuffer[Interaction] = new ListBuffer
  protected val dirtyAdd: mutable.ListBuffer[Interaction] = new ListBuffer
  val uncommittedSelection: mutable.HashSet[Interaction] = mutable.HashSet.empty

  def getUncommittedSelection: scala.collection.Set[Interaction] = {
    return this.uncommittedSelection
  }

  def getCommittedInteractions: mutable.HashSet[Interaction] = {
    return this.committedSelection
  }

  def committedSize: Int = {
    return this.committedSelection.size
  }

  def uncommittedSize: Int = {
    return this.uncommittedSelection.size
  }

  var lastActionWasCommit = false

  def commit() = {
    // Staged adds exclude committed interactions and staged removes hold only committed ones, so
    // the two lists never share an entry.
    committedSelection ++= dirtyAdd
    committedSelection --= dirtyRemove
    this.dirtyAdd.clear()
    this.dirtyRemove.clear()
    lastActionWasCommit = true
  }

  def expand(expansion: Traversable[Interaction]): Unit = {
    // Staged additions build up across calls until commit, reset or clear.
    dirtyAdd ++= expansion.filter(x => !committedSelection.contains(x))
    uncommittedSelection ++= dirtyAdd
    dirtyAdd.isEmpty
  }

  def reduce(reduction: Interaction) = {
    // Interactions that are only staged, not committed, are ignored here.
    if (committedSelection.contains(reduction)) {
      dirtyRemove += reduction
      uncommittedSelection -= reduction
    }
  }

  def reset() = {
    // Example: committed {a}, expand [b], reduce a gives view {b}; reset restores {a}.
    uncommittedSelection ++= dirtyRemove
    uncommittedSelection --= dirtyAdd
    this.dirtyAdd.clear()
    this.dirtyRemove.clear()
    lastActionWasCommit = false
  }

  def clear() = {
    uncommittedSelection.clear()
    this.committedSelection.clear()
    this.dirtyAdd.clear()
    this.dirtyRemove.clear()
    lastActionWasCommit = false
  }

  /**
   * Matching is done on originalFormat strings against ddnnf.values, and each match is parsed back
   * into an Interaction.
   */
  def getIntersection(ddnnf: NNF ) : Set[Interaction] = {
    ddnnf.values
      .intersect(getUncommittedSelection.map(_.originalFormat))
      .map(Interaction.readInteractionFromString(_))
  }
}
