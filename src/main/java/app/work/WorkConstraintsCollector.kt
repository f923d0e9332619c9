/*
 * Tracks only the controllers that apply to the work spec and merges their flows so that the first
 * unmet state wins. The listener is told each time the merged state changes.
 */
package app.work

import common.WorkSpec
import controllers.ConstraintController
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun MultiCallbackAdapter.collectWorkConstraints(
    workSpec: WorkSpec,
    listener: OnConstraintsStateChangedListener
) {
    @Suppress("UNCHECKED_CAST")
    val flows = (_target as List<ConstraintController>).filter {
        it.hasConstraint(workSpec)
    }.map { constraint -> constraint.track() }
    combineTransform<ConstraintsState, ConstraintsState>(flows) { states -> combineFlowSuspend(this, states) }
        .distinctUntilChanged()
        .collect { listener.onConstraintsStateChanged(workSpec, it) }
}
