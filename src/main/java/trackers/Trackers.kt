/*
 * Supplies the device readings behind work constraints: battery charging, battery not low, storage
 * not low and a network snapshot. ConstraintTracker keeps one cached reading and a set of
 * listeners. The first listener triggers a fresh read and starts the system watch, later listeners
 * just get the cached reading, and removing the last listener stops the watch. Subclasses feed new
 * readings to update, which passes on only the ones that changed.
 */
package trackers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.BatteryManager

class Trackers(context: Context) {
    private val app: Context = context.applicationContext
    private val battery = IntentFilter(Intent.ACTION_BATTERY_CHANGED)

    val batteryChargingTracker = BroadcastTracker(app, battery) {
        // With no sticky intent the status is null and matches neither value, so it reads as not
        // charging; a full battery counts as charging.
        val status = it?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }
    val batteryNotLowTracker = BroadcastTracker(app, battery) {
        // True only above 15 percent of the scale: level 16 of 100 passes, 15 fails, and no intent
        // at all gives false.
        it != null && it.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) > 0.15f * it.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
    }
    /**
     * Reads not low unless the latest sticky action is the low one, so with neither broadcast ever
     * sent it reads not low.
     */
    @Suppress("DEPRECATION")
    val storageNotLowTracker = BroadcastTracker(app, IntentFilter(Intent.ACTION_DEVICE_STORAGE_OK).apply {
        addAction(Intent.ACTION_DEVICE_STORAGE_LOW)
    }) { it?.action != Intent.ACTION_DEVICE_STORAGE_LOW }
    val networkStateTracker = NetworkStateTracker(app)
}

/** Listeners hear the state when added and on each change; it is watched while it has listeners. */
abstract class ConstraintTracker<out T>(protected val context: Context) {
    private val listeners = LinkedHashSet<(T) -> Unit>()
    private var state: Any? = null

    abstract fun readSystemState(): T

    protected abstract fun startTracking()

    protected abstract fun stopTracking()

    fun addListener(listener: (T) -> Unit) {
        // The read and start happen under the lock, so concurrent first adds start tracking only
        // once, and a duplicate add changes nothing.
        val current = synchronized(listeners) {
            if (listeners.add(listener) && listeners.size == 1) {
                state = readSystemState()
                startTracking()
            }
            state
        }
        @Suppress("UNCHECKED_CAST")
        listener(current as T)
    }

    fun removeListener(listener: (T) -> Unit) = synchronized(listeners) {
        if (listeners.remove(listener) && listeners.isEmpty()) stopTracking()
    }

    protected fun update(newState: @UnsafeVariance T) {
        val targets = synchronized(listeners) {
            // Equal readings are dropped, so a listener hears each distinct change once; because
            // NetworkState is a data class, equal snapshots compare equal.
            if (state == newState) return
            state = newState
            // Copied under the lock so that the callbacks then run without holding it.
            listeners.toList()
        }
        targets.forEach { it(newState) }
    }
}

class BroadcastTracker<out T>(
    context: Context,
    private val filter: IntentFilter,
    private val read: (Intent?) -> T,
) : ConstraintTracker<T>(context) {
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = update(read(intent))
    }

    /**
     * With a null receiver this only returns the current sticky intent, or null if none was ever
     * sent.
     */
    override fun readSystemState(): T = read(context.registerReceiver(null, filter))

    override fun startTracking() {
        context.registerReceiver(receiver, filter)
    }

    override fun stopTracking() = context.unregisterReceiver(receiver)
}

data class NetworkState(val isConnected: Boolean, val isValidated: Boolean, val isMetered: Boolean, val isNotRoaming: Boolean)

class NetworkStateTracker(context: Context) : ConstraintTracker<NetworkState>(context) {
    private val manager = context.getSystemService(ConnectivityManager::class.java)
    private val callback = object : ConnectivityManager.NetworkCallback() {
        // Ignores the given capabilities and rereads everything, as onLost does too.
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) = update(readSystemState())

        override fun onLost(network: Network) = update(readSystemState())
    }

    @Suppress("DEPRECATION")
    override fun readSystemState(): NetworkState {
        // Missing info or capabilities leave the flags false, so a lost network reads not
        // connected, not validated, and isNotRoaming false.
        val info = manager.activeNetworkInfo
        val capabilities = manager.activeNetwork?.let { manager.getNetworkCapabilities(it) }
        return NetworkState(
            isConnected = info?.isConnected == true,
            isValidated = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true,
            isMetered = manager.isActiveNetworkMetered,
            isNotRoaming = info?.isRoaming == false,
        )
    }

    override fun startTracking() = manager.registerDefaultNetworkCallback(callback)

    override fun stopTracking() = manager.unregisterNetworkCallback(callback)
}
