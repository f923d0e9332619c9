/*
 * Emits the first state that is not ConstraintsMet, or ConstraintsMet when every element is met or
 * the array is empty.
 */
package app.work

import kotlinx.coroutines.flow.FlowCollector

suspend fun combineFlowSuspend(
    collector: FlowCollector<ConstraintsState>,
    elements: Array<ConstraintsState>,
) {
    val sentinel = ConstraintsMet
    val first = elements.firstOrNull { it != sentinel }
    collector.emit(first ?: sentinel)
}
