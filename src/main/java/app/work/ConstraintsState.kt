/*
 * Models the result of checking a WorkSpec, plus a listener that receives each new state together
 * with its WorkSpec.
 */
package app.work

import common.WorkSpec

/**
 * Whether a WorkSpec's constraints are met; the reason is a JobParameters stop reason.
 */
sealed class ConstraintsState

object ConstraintsMet : ConstraintsState()

/**
 * Being a data class, two NotMet states with the same reason compare equal.
 */
data class ConstraintsNotMet(val reason: Int) : ConstraintsState()

fun interface OnConstraintsStateChangedListener {
    fun onConstraintsStateChanged(workSpec: WorkSpec, state: ConstraintsState)
}
