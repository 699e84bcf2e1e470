/*
 * Calls loadVisibleRoles on the first layout pass that finds rows; done stays set afterwards, so
 * later layouts of the list do nothing.
 */
package app.core

import android.view.ViewTreeObserver
import com.tordevio.almetra.ui.roleList.RoleListActivity

/**
 * Kind 2: once the role list has laid out rows, the visible ones are refreshed, one time (the
 * refresh itself lays the list out again).
 */
class RoleListLayoutListener(val kind: Int, val activity: RoleListActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    private var done = false

    override fun onGlobalLayout() {
        if (done || activity.binding.roleRecycler.childCount == 0) return
        done = true
        RoleListActivity.loadVisibleRoles(activity)
    }
}
