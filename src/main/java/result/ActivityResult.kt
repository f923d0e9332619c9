/*
 * A result code with an optional Intent, and a handler that takes the result untyped.
 */
package result

import android.content.Intent

class ActivityResultData(val resultCode: Int, val data: Intent?)

interface ActivityResultHandler {
    fun deliverActivityResult(value: Any?)
}
