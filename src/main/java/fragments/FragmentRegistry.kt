/*
 * Keeps a queue of result requests and a map of active fragments keyed by their who string. The
 * tests expect a result to reach the fragment named by a queued request, together with that
 * request's code.
 */
package fragments

import android.app.Fragment
import java.util.ArrayDeque

/**
 * Requests launched for a result, newest last, and the fragments by their who.
 */
class FragmentRegistry {
    val launchedFragments = ArrayDeque<LaunchedFragmentInfo>()
    val fragmentStore = FragmentStore()
}

class LaunchedFragmentInfo(val who: String, val requestCode: Int)

class FragmentStore {
    val active = HashMap<String, Fragment>()

    /**
     * Returns null when no active fragment has that who.
     */
    fun findFragmentByWho(who: String): Fragment? = active[who]
}
