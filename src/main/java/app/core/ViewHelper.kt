/*
 * Forwards a view's importance and accessibility flag to ViewAttributes, value first, then view.
 */
package app.core

import android.view.View

object ViewHelper {
    fun setImportance(view: View, importance: Int) {
        ViewAttributes.applyImportance(importance, view)
    }

    fun setAccessibilityFlag(view: View, flag: Int) {
        ViewAttributes.applyAccessibilityFlag(flag, view)
    }
}
