package fragments

import android.app.DialogFragment

@Suppress("DEPRECATION")
open class BaseDialogFragment : DialogFragment()
