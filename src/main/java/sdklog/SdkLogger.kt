/*
 * Logs errors under the tag Ads, adding the stack trace when the throwable is non-null.
 */
package sdklog

import android.util.Log

object SdkLogger {
    fun error(message: String, e: Throwable?) {
        Log.e("Ads", message, e)
    }
}
