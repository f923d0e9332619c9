package app.work

import common.WorkSpec
import worklog.WorkLogger

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Shared log tag, also used by `checkConstraints`.
 */
@JvmField
val TAG: String = WorkLogger.tagWithPrefix("WorkConstraintsTracker")

/**
 * Starts constraint collection for a work spec on the given dispatcher under a new Job. Cancelling
 * the returned Job stops the collection; otherwise it runs until the flows end.
 */
fun MultiCallbackAdapter.startTracking(
    workSpec: WorkSpec,
    dispatcher: CoroutineDispatcher,
    listener: OnConstraintsStateChangedListener
): Job {
    val job = Job()
    val scope = CoroutineScope(dispatcher + job)

    scope.launch {
        collectWorkConstraints(workSpec, listener)
    }

    return job
}
