/*
 * Holds a status table indexed by category ordinal, and writes a view's bounds into a JSON object.
 * Keys are written in the order x, y, width, height, which Android's JSONObject keeps.
 */
package measurement

import org.json.JSONObject

/**
 * The status case of each device category by ordinal: 1 television, 2 other.
 */
object OutputDeviceCases {
    @JvmField
    val cases = intArrayOf(1, 2)
}

object ViewJson {
    fun create(x: Int, y: Int, width: Int, height: Int): JSONObject =
        JSONObject().put("x", x).put("y", y).put("width", width).put("height", height)
}
