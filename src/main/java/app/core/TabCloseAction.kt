/*
 * Closes a tab: the page leaves the adapter and the pager moves to a valid page without animation.
 * Then the tab view and the stored tab are removed.
 */
package app.core

import android.view.View
import com.tordevio.almetra.ui.home.HomeActivity

/**
 * Kind 8 (target HomeActivity): a tab's close button. The tab and its page go and the tab is deleted
 * from the database. The selected page stays; closing the selected tab selects the one that takes
 * its place (its left neighbour when it was the last).
 */
class TabCloseAction(val kind: Int, val target: Any) : (Int, View) -> Unit {
    override fun invoke(position: Int, tabView: View) {
        val activity = target as HomeActivity
        val pager = activity.binding.pager
        val current = pager.currentItem
        val tab = activity.pagerAdapter.removeTab(position)
        val selected = when {
            // For example, closing tab 1 while page 3 is shown selects 2, which is the same page
            // at its new position.
            position < current -> current - 1
            else -> minOf(current, activity.pagerAdapter.itemCount - 1)
        }
        // Closing the only tab leaves itemCount 0 and selected -1, so the pager is not moved.
        if (selected >= 0) pager.setCurrentItem(selected, false)
        activity.binding.tabLayout.removeTab(selected, tabView)
        ChatRoleRepository.deleteTab(tab)
    }
}
