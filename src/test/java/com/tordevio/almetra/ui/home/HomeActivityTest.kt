/*
 * Robolectric tests of the home screen. Before each test, three tabs are seeded into the chat role
 * repository and the user's subscription state is set. Each test then builds HomeActivity and
 * drives its tab strip, settings button, GPT model panel or role refresh. Activities the screen
 * starts are read back from the Robolectric shadow, and the tests check pager position, stored
 * chat tabs, analytics events and paywall intents. The state lives in shared singletons
 * (ChatRoleRepository, ChatRoleSync, UserSessionManager), so tabs resets it before every test and
 * TestUi.end destroys the activities after.
 */
package com.tordevio.almetra.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.ChatRoleRepository
import app.core.ChatRoleSync
import app.core.ChatTab
import app.core.UserSessionManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tordevio.almetra.R
import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.premium.sub.model.ChatData
import com.tordevio.almetra.premium.sub.model.ServerSubsInfo
import com.tordevio.almetra.server.AppServerStandIn
import com.tordevio.almetra.ui.setting.SettingActivity
import com.tordevio.almetra.ui.setting.TestUi
import com.tordevio.almetra.ui.sub.PremiumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.tordevio.almetra.db.AppDataBase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val premium = PremiumActivity::class.java.name

    /**
     * Builds a subscription from the order flag and the chat level. The 7 in ChatData's last slot
     * is what the GPT panel shows as "7 times left" at the PROFESSIONAL level. The user id is
     * always "u1".
     */
    private fun subs(order: Boolean, level: String = "BASIC") = ServerSubsInfo(
        null, ChatData(null, null, null, null, null, null, null, null, null, null, null, null, null, level, 7),
        null, order, null, "u1")

    @Before
    fun tabs() {
        // Tabs with ids 1, 2 and 3 hold roles 0, 23 and 38, so home opens with three tabs and
        // three pages.
        ChatRoleRepository.roles = listOf(0, 23, 38).mapIndexed { i, id ->
            ChatTab(i + 1, id) to ChatRole(id, "General", "Role $id", "Ask", "")
        }
        // Marking the roles as just synced keeps home from refreshing them on start, because a
        // sync under five seconds old is skipped.
        ChatRoleSync.lastUpdateTime = System.currentTimeMillis()
        // Clears tabs that another test left in the shared LiveData.
        ChatRoleRepository.tabs.value = emptyList()
    }

    @After
    fun end() = TestUi.end()

    private fun start(): HomeActivity {
        // keep registers the controller so end destroys it. idle then runs the main looper so
        // posted setup work lands before any assertion.
        val activity = TestUi.keep(Robolectric.buildActivity(HomeActivity::class.java).setup())
        TestUi.idle()
        return activity
    }

    /** The activities started since the last call (the chat pages' permission requests left out). */
    private fun started(home: HomeActivity): List<String> =
        generateSequence { shadowOf(home).nextStartedActivity }.mapNotNull { it.component?.className }.toList()

    /**
     * Drains every started intent and returns the last one aimed at PremiumActivity, or null.
     * Because it drains the queue, a later call only sees activities started after this one.
     */
    private fun paywall(home: HomeActivity) =
        generateSequence { shadowOf(home).nextStartedActivity }.lastOrNull { it.component?.className == premium }

    private fun HomeActivity.tabGroup() = findViewById<ViewGroup>(R.id.tab_group)

    @Test
    fun homeShowsTabsSelectsClosesAndOpensTheGptPanel() {
        // An available order keeps the start-up paywall closed, so nothing is started.
        UserSessionManager.subsState.value = subs(true)
        val home = start()
        assertEquals(emptyList<String>(), started(home))
        assertEquals(3, home.tabGroup().childCount)
        assertEquals(3, home.pagerAdapter.itemCount)

        // Clicking the third tab moves the pager to index 2 and logs a chat_tab event carrying
        // that index.
        home.tabGroup().getChildAt(2).performClick()
        assertEquals(2, home.binding.pager.currentItem)
        val event = SensorsDataAPI.sharedInstance().events.last { it.name == "chat_tab" }
        assertEquals(2, event.properties.getInt("index"))

        // Closing tab id 1 (role 0) leaves roles 23 and 38. The pager was on index 2, so the same
        // tab is now expected at index 1.
        home.tabGroup().getChildAt(0).findViewById<View>(R.id.close_btn).performClick()
        TestUi.idle()
        assertEquals(2, home.tabGroup().childCount)
        assertEquals(listOf(23, 38), home.pagerAdapter.tabs.map { it.roleId })
        assertEquals(1, home.binding.pager.currentItem)
        // The row is deleted off the main thread. The stored tabs are polled up to 50 times, 100
        // ms apart (about five seconds), until id 1 is gone.
        var stored = runBlocking { AppDataBase.instance!!.chatTabDao().queryChatTabs() }
        repeat(50) { if (stored.any { it.id == 1 }) { Thread.sleep(100); stored = runBlocking { AppDataBase.instance!!.chatTabDao().queryChatTabs() } } }
        assertTrue(stored.none { it.id == 1 })

        home.findViewById<View>(R.id.setting).performClick()
        assertEquals(listOf(SettingActivity::class.java.name), started(home))

        // At the BASIC level, picking GPT-4 closes the panel but keeps GPT-3.5, and opens the
        // paywall with is_pro set.
        home.findViewById<View>(R.id.btn_select_gpt).performClick()
        assertEquals(View.VISIBLE, home.selectGptView.visibility)
        home.findViewById<View>(R.id.view_gpt4).performClick()
        assertEquals(View.GONE, home.selectGptView.visibility)
        assertEquals("GPT-3.5", home.findViewById<TextView>(R.id.txt_gpt_title).text)
        assertTrue(paywall(home)!!.getBooleanExtra("is_pro", false))

        // At PROFESSIONAL the same pick switches the title to GPT-4.0 and starts no paywall.
        UserSessionManager.subsState.value = subs(true, "PROFESSIONAL")
        home.findViewById<View>(R.id.btn_select_gpt).performClick()
        assertEquals("7 times left", home.findViewById<TextView>(R.id.txt_gpt4_left).text)
        home.findViewById<View>(R.id.view_gpt4).performClick()
        assertEquals("GPT-4.0", home.findViewById<TextView>(R.id.txt_gpt_title).text)
        assertNull(paywall(home))
    }

    @Test
    fun paywallOpensAtStartOnlyWithoutAnAvailableOrder() {
        // Without an available order, starting home opens the paywall from "select_gpt" with
        // is_pro false. With an order, the second start opens none.
        UserSessionManager.subsState.value = subs(false)
        val intent = paywall(start())!!
        assertEquals("select_gpt", intent.getStringExtra("from"))
        assertFalse(intent.getBooleanExtra("is_pro", true))

        UserSessionManager.subsState.value = subs(true)
        assertNull(paywall(start()))
    }

    @Test
    fun rolesRefreshAtMostEveryFiveSeconds() {
        UserSessionManager.subsState.value = subs(true)
        start()
        // A sync one second old is inside the five-second window, so this start must leave
        // lastUpdateTime unchanged.
        val recent = System.currentTimeMillis() - 1000
        ChatRoleSync.lastUpdateTime = recent
        start()
        assertEquals(recent, ChatRoleSync.lastUpdateTime)

        // From here the roles come from AppServerStandIn. newIds holds those of ids 1, 2 and 3 not
        // yet in the role table, and the refresh is expected to open them as tabs.
        AppServerStandIn.start()
        val dao = AppDataBase.instance!!.chatRoleDao()
        val newIds = listOf(1, 2, 3) - runBlocking { dao.getAllChatRoles() }.map { it.roleId }.toSet()
        // A sync five seconds old is due, so this start refreshes the roles and moves
        // lastUpdateTime forward.
        val old = System.currentTimeMillis() - 5000
        ChatRoleSync.lastUpdateTime = old
        val home = start()
        assertTrue(ChatRoleSync.lastUpdateTime > old)
        // The server's roles new to the table open as tabs; stored roles the server lacks stay, flagged -1.
        TestUi.waitFor { runBlocking { dao.getAllChatRoles() }.any { it.roleId == 3 && it.role == "Poet" } }
        TestUi.waitFor { home.pagerAdapter.tabs.map { it.roleId }.containsAll(newIds) }
        assertTrue(runBlocking { dao.getAllChatRoles() }.filter { it.roleId == 23 }.all { it.extraType == -1 })
    }
}
