/*
 * Adapts a delegate to the platform ActionMode.Callback2. Create, prepare and item clicks are
 * forwarded to it, destroy runs its optional onDestroy function, and the content rectangle is
 * copied from its float bounds into the integer Rect the framework passes in.
 */
package app.core

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

class ActionModeCallbackAdapter(val callback: ActionModeCallbackDelegate) : ActionMode.Callback2() {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        callback.onCreateActionMode(mode, menu)
        // Returns true whatever the delegate does, so the action mode is always started.
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.onPrepareActionMode(mode, menu)
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return callback.onActionItemClicked(mode, item)
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        val onDestroy = callback.onDestroy as (() -> Unit)?
        if (onDestroy != null) {
            return onDestroy.invoke()
        }
    }

    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        val bounds = callback.contentRect as Rect2
        if (outRect != null) {
            // toInt truncates toward zero, so 10.7 becomes 10.
            outRect.set(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt())
        }
    }
}
