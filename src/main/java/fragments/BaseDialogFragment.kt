/*
 * Adds nothing to the platform DialogFragment, but being open it can be subclassed.
 */
package fragments

import android.app.DialogFragment

open class BaseDialogFragment : DialogFragment()
