/*
 * A single mutable global, exposed to Java as a plain static field.
 */
package common

import android.app.UiModeManager

/** MainActivity sets the UI mode manager when it is created. */
object Globals {
    @JvmField
    var uiModeManager: UiModeManager? = null
}
