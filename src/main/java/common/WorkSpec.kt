/*
 * Describes one piece of work by id and the device conditions it needs, all unrequired by default.
 * NotMet NOT_REQUIRED comes first in NetworkType, and the tests drop it by position.
 */
package common

class WorkSpec(
    val id: String,
    val requiresCharging: Boolean = false,
    val requiresBatteryNotLow: Boolean = false,
    val requiresStorageNotLow: Boolean = false,
    val requiredNetworkType: NetworkType = NetworkType.NOT_REQUIRED,
)

enum class NetworkType { NOT_REQUIRED, CONNECTED, UNMETERED, NOT_ROAMING, METERED }
