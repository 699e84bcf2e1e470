/*
 * Robolectric tests of the role list, opened from home's add-role button. setUp starts
 * AppServerStandIn, gives the user an available order, seeds one default tab and waits for the
 * role table to fill. openFromHome clicks the button, builds RoleListActivity from the intent home
 * started, and waits for bound rows. rows forces one tall layout so every row is attached and can
 * be read or clicked by position. The tests check grouping, relative chat times, the icon
 * placeholder, refresh after scrolling, a pick opening a new tab with its greeting, and the close
 * button.
 */
package com.tordevio.almetra.ui.roleList

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ChatRoleRepository
import app.core.ChatRoleSync
import app.core.ChatTab
import app.core.UserSessionManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tordevio.almetra.R
import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.premium.sub.model.ServerSubsInfo
import com.tordevio.almetra.server.AppServerStandIn
import com.tordevio.almetra.ui.setting.TestUi
import com.tordevio.almetra.ui.home.ChatFragment
import com.tordevio.almetra.ui.home.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoleListActivityTest {
    @Before
    fun setUp() {
        AppServerStandIn.start()
        // An available order with no chat data, so no paywall interrupts home.
        UserSessionManager.subsState.value = ServerSubsInfo(null, null, null, true, null, "u1")
        ChatRoleRepository.roles = listOf(ChatTab(1, 0) to ChatRole(0, "Default", "Chat Bot", "", ""))
        // Home must not start before the role table holds the stored roles.
        settle { runBlocking { ChatRoleRepository.database.chatRoleDao().getAllChatRoles() }.isNotEmpty() }
    }

    /** A picked tab stays in the repository's LiveData; later homes must not get it again. */
    @After
    fun tearDown() {
        TestUi.end()
        ChatRoleRepository.tabs.value = emptyList()
    }

    /**
     * Each poll runs the main looper first, so work posted there counts. waitFor fails after 15
     * seconds.
     */
    private fun settle(done: () -> Boolean) = TestUi.waitFor { TestUi.idle(); done() }

    /** Home's add-role button opens the role list; the list is shown once its rows are bound. */
    private fun openFromHome(home: HomeActivity): RoleListActivity {
        home.findViewById<View>(R.id.add_role_btn).performClick()
        // Drains started intents up to the first one for RoleListActivity. first throws if home
        // started none.
        val intent = generateSequence { shadowOf(home).nextStartedActivity }
            .first { it.component?.className == RoleListActivity::class.java.name }
        val list = TestUi.keep(Robolectric.buildActivity(RoleListActivity::class.java, intent).setup())
        // A null adapter counts as zero rows.
        settle { (list.binding.roleRecycler.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    /** The bound rows: a header's group name, or a role row's name. */
    private fun rows(list: RoleListActivity): List<View> {
        val recycler = list.binding.roleRecycler
        // An exact 1080 by 20000 pixel measure lays out all rows at once, so child index equals
        // row position for any list that fits that height.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 20000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /**
     * Header rows carry groupNameTxt and role rows carry role; the first lookup that finds a view
     * wins.
     */
    private fun View.text() = (findViewById<TextView>(R.id.groupNameTxt) ?: findViewById(R.id.role)).text.toString()

    @Test
    fun addRoleListsStoredAndServerRolesGroupedAndAPickOpensItsTabOnHome() {
        // Clearing serverRoles and the sync time forces home to fetch roles on start. serverRoles
        // turning non-null shows the fetch has finished.
        ChatRoleSync.serverRoles.value = null
        ChatRoleSync.lastUpdateTime = 0
        val home = TestUi.keep(Robolectric.buildActivity(HomeActivity::class.java).setup())
        settle { ChatRoleSync.serverRoles.value != null } // home's refresh from the server stand-in
        TestUi.idle()
        val tabsBefore = home.pagerAdapter.itemCount
        // A last_chat_time of 300000 ms (five minutes) ago for role 24 is what puts a role under
        // Recent and makes its row read "5 minutes ago".
        ChatRoleRepository.database.openHelper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO chat_role_extension (roleId, last_chat_time) VALUES (?, ?)", arrayOf(24, System.currentTimeMillis() - 300_000))
        val list = openFromHome(home)

        val texts = rows(list).map { it.text() }
        // The role chatted with first, then stored defaults and the server's roles, each under its type's header.
        assertEquals(listOf("Recent", "SEO Generator", "Default", "Chat Bot", "assistant", "Writer", "Translator", "fun", "Poet"), texts.take(9))
        assertEquals("5 minutes ago", rows(list)[1].findViewById<TextView>(R.id.last_chat_time).text)
        // SEO Generator appears twice: under Recent and again under its own group header.
        val business = texts.indexOf("Business & Marketing")
        assertEquals(listOf("Digital Marketing Strategy", "SEO Generator"), texts.subList(business + 1, business + 3))
        // An icon that does not load shows the placeholder.
        assertEquals(R.drawable.ic_bot, shadowOf(rows(list)[1].findViewById<ImageView>(R.id.icon).drawable).createdFromResId)

        // A settled scroll refreshes the visible rows.
        var changed = 0
        // Counts the rows reported as changed, so the test can wait until the settled scroll has
        // refreshed them.
        list.binding.roleRecycler.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { changed += itemCount }
        })
        list.binding.roleRecycler.smoothScrollBy(0, 300)
        settle { changed > 0 }

        // Picking Writer (role 1) finishes the list and adds exactly one tab to home. The click
        // uses the first pass's positions, so the row order must not change in between.
        rows(list)[texts.indexOf("Writer")].performClick()
        settle { list.isFinishing && home.pagerAdapter.itemCount == tabsBefore + 1 }
        val tab = home.pagerAdapter.tabs.last()
        assertEquals(1, tab.roleId)
        // The new tab is appended, so its index equals the old tab count.
        assertEquals(tabsBefore, home.binding.pager.currentItem)
        assertTrue(runBlocking { ChatRoleRepository.database.chatTabDao().queryChatTabs() }.any { it.id == tab.id && it.roleId == 1 })
        // The new tab's page opens with the role's greeting.
        var page: ChatFragment? = null
        // Searches home's fragments for role 1's chat page until its opening messages have loaded.
        settle {
            page = home.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().firstOrNull { it.chatRole.roleId == 1 }
            page?.isInitialMessagesLoaded == true
        }
        assertEquals("Hi, I am Writer.", page!!.messageAdapter.messages.first().content)
    }

    @Test
    fun closeReportsItsClickAndFinishesWithTheClosingAnimation() {
        // A fresh sync time keeps home from fetching roles, so this test only needs the stored
        // ones.
        ChatRoleSync.lastUpdateTime = System.currentTimeMillis()
        val list = openFromHome(TestUi.keep(Robolectric.buildActivity(HomeActivity::class.java).setup()))
        // Close finishes the list, logs a Click event with action click_close_role_list, and sets
        // slide_in_bottom as the exit animation.
        list.binding.closeBtn.performClick()
        assertTrue(list.isFinishing)
        val event = SensorsDataAPI.sharedInstance().events.last { it.name == "Click" }
        assertEquals("click_close_role_list", event.properties.getString("action"))
        assertEquals(R.anim.slide_in_bottom, shadowOf(list).pendingTransitionExitAnimationResourceId)
    }
}
