/*
 * Tracks whether the pager is being dragged and reacts to page selection according to kind. The
 * flag is raised when a drag starts and cleared only at idle. It therefore stays true through
 * settling, when a swipe's onPageSelected arrives.
 */
package app.core

import androidx.viewpager2.widget.ViewPager2
import com.tordevio.almetra.ui.home.HomeActivity
import com.tordevio.almetra.ui.home.HomeTabLayout

/**
 * Home pager page changes. Kind 3 (target HomeTabLayout): the selected tab is styled and scrolled
 * into view. Kind 2 (target HomeActivity): a page reached by swiping logs the tab event (a tapped
 * tab logs it itself).
 */
class TabPageCallback(val kind: Int, val target: Any) : ViewPager2.OnPageChangeCallback() {
    private var dragging = false

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager2.SCROLL_STATE_DRAGGING) dragging = true
        else if (state == ViewPager2.SCROLL_STATE_IDLE) dragging = false
    }

    override fun onPageSelected(position: Int) {
        when (kind) {
            3 -> {
                val tabLayout = target as HomeTabLayout
                tabLayout.updateTabStyles(position)
                tabLayout.scrollToTab(position)
            }
            else -> {
                val activity = target as HomeActivity
                if (dragging) {
                    // The adapter must already hold a tab at position, since the index is not
                    // checked.
                    Utils.logChatTabSelected(position, activity.pagerAdapter.tabs[position].chatRole)
                }
            }
        }
    }
}
