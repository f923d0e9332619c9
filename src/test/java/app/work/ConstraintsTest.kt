/*
 * Robolectric tests of constraint checking and tracking through MultiCallbackAdapter built on real
 * Trackers. Battery and storage are driven with sticky broadcasts, and networks through the shadow
 * ConnectivityManager. Each test checks whether a WorkSpec's needs are met, what is logged, or
 * which ConstraintsState values a running track delivers.
 */
package app.work

import android.app.job.JobParameters
import android.content.Intent
import android.net.*
import android.os.BatteryManager
import android.os.Looper
import common.NetworkType
import common.WorkSpec
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import trackers.Trackers

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class ConstraintsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = shadowOf(app.getSystemService(ConnectivityManager::class.java))
    private val adapter = MultiCallbackAdapter(Trackers(app))

    private fun send(intent: Intent) {
        // Sticky, so a later readSystemState still finds it; idle delivers it to any registered
        // receiver.
        app.sendStickyBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A scale of 100 makes level a percent, so 15 is the battery-not-low boundary.
     */
    private fun battery(status: Int, level: Int) = send(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
    )

    private fun network(type: Int?, roaming: Boolean, vararg capabilities: Int) {
        // A null type means no active network; any other type gives a connected, available
        // network.
        val info = type?.let { ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, true) }
        info?.setRoaming(roaming)
        manager.setActiveNetworkInfo(info)
        // The capabilities hold exactly the listed ones, so validation counts only when it is
        // listed.
        val caps = NetworkCapabilities.Builder().apply { capabilities.forEach { addCapability(it) } }.build()
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetwork
        manager.setNetworkCapabilities(network, caps)
        // The registered callbacks are invoked by hand so NetworkStateTracker rereads the state
        // just set.
        manager.networkCallbacks.forEach { it.onCapabilitiesChanged(network!!, caps) }
    }

    private fun met(spec: WorkSpec) = adapter.checkConstraints(spec)

    private fun networkMet() = NetworkType.entries.drop(1).map { met(WorkSpec("net", requiredNetworkType = it)) }

    @Test
    fun checkConstraintsIsTrueWhenRequiredAreMetAndLogsUnmet() {
        // Charging at 80 meets both battery needs, storage has no low broadcast, and the test
        // expects the default network to count as metered, so all needs hold.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 80)
        val all = WorkSpec("w1", true, true, true, NetworkType.METERED)
        assertTrue(met(all))
        // Full still counts as charging, but 10 is not above 15, so battery-not-low fails; Wi-Fi
        // is unmetered, so the metered need fails too.
        battery(BatteryManager.BATTERY_STATUS_FULL, 10)
        network(ConnectivityManager.TYPE_WIFI, false)
        assertFalse(met(all))
        val log = ShadowLog.getLogsForTag(TAG).single().msg
        // One line names each failing controller's class.
        assertEquals("Work w1 constrained by TrackerConstraintController, NetworkMeteredController", log)
    }

    @Test
    fun eachConstraintFollowsItsDeviceState() {
        // The low action is now the sticky one, so storage reads as low.
        send(Intent(Intent.ACTION_DEVICE_STORAGE_LOW))
        assertFalse(met(WorkSpec("storage", requiresStorageNotLow = true)))
        // connected and validated, unmetered, not roaming, metered
        assertEquals(listOf(false, false, true, true), networkMet())
        network(ConnectivityManager.TYPE_WIFI, false, NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Validated unmetered Wi-Fi meets every need except metered.
        assertEquals(listOf(true, true, true, false), networkMet())
        network(ConnectivityManager.TYPE_MOBILE, true)
        // Roaming mobile without validation meets only metered.
        assertEquals(listOf(false, false, false, true), networkMet())
        network(null, false)
        // With no network every need fails, since each network check also requires a connection.
        assertEquals(listOf(false, false, false, false), networkMet())
    }

    @Test
    fun trackingHearsEachChangeOnceUntilCancelled() {
        val heard = mutableListOf<ConstraintsState>()
        val spec = WorkSpec("t", requiresCharging = true, requiredNetworkType = NetworkType.CONNECTED)
        // Unconfined runs the collector in the caller, so each state lands in heard before the
        // driving call returns.
        val job = adapter.startTracking(spec, Dispatchers.Unconfined) { _, state -> heard += state }
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 50)
        network(ConnectivityManager.TYPE_MOBILE, true)
        // Validation makes CONNECTED hold, which gives the single Met.
        network(ConnectivityManager.TYPE_MOBILE, false, NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // After cancel the listener is gone, so the discharge is never heard.
        job.cancel()
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 60)
        val expected = listOf(
            ConstraintsNotMet(JobParameters.STOP_REASON_CONSTRAINT_CHARGING),
            ConstraintsNotMet(JobParameters.STOP_REASON_CONSTRAINT_CONNECTIVITY),
            ConstraintsMet,
        )
        // The unvalidated connectivity state repeats across network changes but is heard once,
        // because equal states are not delivered again.
        assertEquals(expected, heard)
    }
}
