/*
 * Receives a profile install result code with optional extras, and a compressed-profile notice.
 */
package profile

import java.io.Serializable

interface ProfileResultCallback {
    fun reportInstallResult(code: Int, extras: Serializable?)

    fun logCompressedProfile()
}
