/*
 * Holds the television category number, which EnumSupport.ordinal maps to index 0.
 */
package device

/** Any other device is category 2. */
object DeviceCategories {
    const val TELEVISION = 1
}
