/*
 * Turns a ConstraintTracker's raw readings into ConstraintsState for one kind of constraint. Each
 * controller says whether a WorkSpec needs its constraint and whether a reading blocks it. track
 * wraps the tracker's listener in a cold Flow that emits NotMet with the controller's stop reason,
 * or Met, for every reading the tracker passes on. TrackerConstraintController chooses its check
 * by an integer kind, and the two network controllers cover the not-roaming and metered network
 * types.
 */
package controllers

import android.app.job.JobParameters
import app.work.ConstraintsMet
import app.work.ConstraintsNotMet
import app.work.ConstraintsState
import common.NetworkType
import common.WorkSpec
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import trackers.ConstraintTracker
import trackers.NetworkState

/**
 * The tracker is typed Any? so that Boolean and NetworkState trackers both fit, because
 * ConstraintTracker is covariant in its type.
 */
abstract class ConstraintController(val tracker: ConstraintTracker<Any?>, private val reason: Int) {
    abstract fun hasConstraint(workSpec: WorkSpec): Boolean

    abstract fun isConstrained(state: Any?): Boolean

    fun track(): Flow<ConstraintsState> = callbackFlow {
        // addListener calls the listener at once with the cached reading, so every collection
        // first emits the current state.
        val listener: (Any?) -> Unit = { trySend(if (isConstrained(it)) ConstraintsNotMet(reason) else ConstraintsMet) }
        tracker.addListener(listener)
        // Cancelling the collector removes the listener, and the tracker stops watching once its
        // last listener is gone.
        awaitClose { tracker.removeListener(listener) }
    }
}

/**
 * Kind 0: battery charging; 2: network connected and validated; 3: network unmetered; 4: storage not low;
 * any other: battery not low.
 */
class TrackerConstraintController(tracker: ConstraintTracker<Any?>, private val kind: Int = 1) :
    ConstraintController(tracker, when (kind) {
        0 -> JobParameters.STOP_REASON_CONSTRAINT_CHARGING
        /**
         * Both network kinds report connectivity, so a NotMet from kind 2 cannot be told apart
         * from one from kind 3.
         */
        2, 3 -> JobParameters.STOP_REASON_CONSTRAINT_CONNECTIVITY
        4 -> JobParameters.STOP_REASON_CONSTRAINT_STORAGE_NOT_LOW
        else -> JobParameters.STOP_REASON_CONSTRAINT_BATTERY_NOT_LOW
    }) {
    // Kind 1 and every unlisted kind fall to battery-not-low, matching the constructor's else
    // branch.
    override fun hasConstraint(workSpec: WorkSpec) = when (kind) {
        0 -> workSpec.requiresCharging
        2 -> workSpec.requiredNetworkType == NetworkType.CONNECTED
        3 -> workSpec.requiredNetworkType == NetworkType.UNMETERED
        4 -> workSpec.requiresStorageNotLow
        else -> workSpec.requiresBatteryNotLow
    }

    // Kinds 2 and 3 need NetworkState readings, and the cast throws for anything else. Every other
    // kind blocks unless the reading is exactly true, so a null reading counts as blocked. For
    // example, kind 3 with a connected but metered network gives true, meaning constrained.
    override fun isConstrained(state: Any?) = when (kind) {
        2 -> (state as NetworkState).let { !it.isConnected || !it.isValidated }
        3 -> (state as NetworkState).let { !it.isConnected || it.isMetered }
        else -> state != true
    }
}

class NetworkNotRoamingController(tracker: ConstraintTracker<NetworkState>) :
    ConstraintController(tracker, JobParameters.STOP_REASON_CONSTRAINT_CONNECTIVITY) {
    override fun hasConstraint(workSpec: WorkSpec) = workSpec.requiredNetworkType == NetworkType.NOT_ROAMING

    /**
     * Blocks when the network is disconnected or roaming.
     */
    override fun isConstrained(state: Any?) = (state as NetworkState).let { !it.isConnected || !it.isNotRoaming }
}

class NetworkMeteredController(tracker: ConstraintTracker<NetworkState>) :
    ConstraintController(tracker, JobParameters.STOP_REASON_CONSTRAINT_CONNECTIVITY) {
    override fun hasConstraint(workSpec: WorkSpec) = workSpec.requiredNetworkType == NetworkType.METERED

    /**
     * Blocks when the network is disconnected or unmetered.
     */
    override fun isConstrained(state: Any?) = (state as NetworkState).let { !it.isConnected || !it.isMetered }
}
