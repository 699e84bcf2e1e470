/*
 * On detach, removes every scroll listener from the view, which must be a RecyclerView or the cast
 * throws; attaching does nothing.
 */
package app.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Drops the role list's scroll listeners when the list leaves the window. */
class RoleListAttachListener : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        (v as RecyclerView).clearOnScrollListeners()
    }
}
