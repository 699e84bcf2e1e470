/*
 * Refreshes the visible rows each time scrolling comes to rest; dragging and settling states are
 * ignored, so a fling refreshes only once it stops.
 */
package app.core

import androidx.recyclerview.widget.RecyclerView
import com.tordevio.almetra.ui.roleList.RoleListActivity

/** Kind 2: when a scroll of the role list settles, the rows now visible are refreshed. */
class RoleListScrollListener(val kind: Int, val activity: RoleListActivity) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) RoleListActivity.loadVisibleRoles(activity)
    }
}
