/*
 * Bridges the ad SDK's paid-event callback to AdEventReporter. Every paid event is reported with
 * the session's ad id and with the format and full-screen flag fixed at construction, with no
 * filtering.
 */
package common

import ads.AdEventReporter
import ads.NativeAdSession
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

class PaidEventForwarder(
    private val reporter: AdEventReporter,
    private val session: NativeAdSession,
    private val format: Int,
    private val fullScreen: Boolean,
) : OnPaidEventListener {
    override fun onPaidEvent(value: AdValue) {
        reporter.reportPaid(session.adId, value, format, fullScreen)
    }
}
