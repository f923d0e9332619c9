/*
 * Maps 1-based categories to 0-based indexes: category 1 gives 0 and category 2 gives 1.
 */
package enums

object EnumSupport {
    fun ordinal(category: Int): Int = category - 1
}
