/*
 * Holds the MainActivity given at construction and exposes it unchanged through a read-only
 * property.
 */
package app.context

import com.example.bitcoin_cloud_mining.MainActivity

class ActivityContext(context: MainActivity) {
    val activity: MainActivity = context
}
