/*
 * Holds a help TextView, a main-thread Handler, and a runnable that blanks the text whenever it
 * runs.
 */
package biometric

import android.os.Handler
import android.os.Looper
import android.widget.TextView

class FingerprintDialog(var helpText: TextView?) {
    val handler = Handler(Looper.getMainLooper())
    val resetRunnable = Runnable { helpText?.text = "" }
}
