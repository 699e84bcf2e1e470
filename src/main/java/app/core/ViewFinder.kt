/*
 * Finds a view by id among a root's descendants, never returning the root itself.
 */
package app.core

import android.view.View
import android.view.ViewGroup

object ViewFinder {
    /** The view with this id below root's children (root itself is not matched), or null. */
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            // A child whose own id matches is returned, and child 0's whole subtree is searched
            // before child 1.
            val found = root.getChildAt(i).findViewById<View>(id)
            if (found != null) return found
        }
        return null
    }
}
