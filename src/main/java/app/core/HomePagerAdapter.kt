/*
 * Keeps the chat tab list behind the ViewPager2 pages and mirrors it into the HomeTabLayout.
 * setTabs replaces the whole list and addTab inserts one tab. Each updates the list first, then
 * the tab row, then notifies the adapter. Stable ids come from tabKey, so ViewPager2 can match
 * existing fragments to tabs after inserts and removals.
 */
package app.core

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.tordevio.almetra.ui.home.HomeTabLayout

/** One ChatFragment page per chat tab; the tab row in tabLayout follows the same list. */
class HomePagerAdapter(
    private val activity: FragmentActivity,
    private val tabKey: (ChatTab) -> Long,
    private val tabLayout: HomeTabLayout,
) : FragmentStateAdapter(activity) {

    val tabs = ArrayList<ChatTab>()

    fun setTabs(list: List<ChatTab>) {
        tabs.clear()
        tabs.addAll(list)
        tabLayout.setTabs(tabs)
        notifyDataSetChanged()
    }

    fun addTab(position: Int, tab: ChatTab) {
        tabs.add(position, tab)
        tabLayout.addTab(position, tab)
        notifyItemInserted(position)
    }

    fun removeTab(position: Int): ChatTab {
        val tab = tabs.removeAt(position)
        // Only the pager is notified here; tabLayout is not touched.
        notifyItemRemoved(position)
        return tab
    }

    override fun getItemCount(): Int = tabs.size

    /**
     * Keys must be unique per tab, because containsItem answers from the same keys; once a tab is
     * removed, its id no longer matches.
     */
    override fun getItemId(position: Int): Long = tabKey(tabs[position])

    override fun containsItem(itemId: Long): Boolean = tabs.any { tabKey(it) == itemId }

    /** The page's arguments are the ones ChatFragment.parseArguments reads. */
    override fun createFragment(position: Int): Fragment {
        val tab = tabs[position]
        val role = tab.chatRole
        val args = Bundle().apply {
            putInt("id", role.roleId)
            putString("role", role.role)
            putString("type", role.type)
            putString("icon", role.icon)
            putString("questionTemplate", role.questionTemplate)
            putString("greeting", role.greeting)
            putInt("extra_type", role.extraType)
            putLong("CHAT_TAB_ID", tab.id.toLong())
            putInt("tab_position", position)
        }
        // The fragment is built by the fragment factory from the class name, not by a direct
        // constructor call.
        val fragment = activity.supportFragmentManager.fragmentFactory.instantiate(activity.classLoader, CHAT_FRAGMENT)
        fragment.arguments = args
        return fragment
    }

    companion object {
        const val CHAT_FRAGMENT = "com.tordevio.almetra.ui.home.ChatFragment"
    }
}
