/*
 * Checks the chat database on a fresh instance from AppDataBase.buildDatabase, which replaces
 * ChatRoleRepository's database for each test and is swapped back afterwards. One test runs the
 * role init task and checks that the default roles are stored only once and mirrored in the
 * repository. The other stores a tab with two messages and reads them back through the repository.
 */
package com.tordevio.almetra.db

import androidx.test.core.app.ApplicationProvider
import app.core.ChatMessage
import app.core.ChatRoleInitTask
import app.core.ChatRoleRepository
import app.core.ChatTab
import app.core.LikeStatus
import app.core.MessageStatus
import app.core.MessageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.tordevio.almetra.ui.setting.TestUi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppDataBaseTest {
    private lateinit var db: AppDataBase

    @Before
    fun build() {
        db = AppDataBase.buildDatabase(ApplicationProvider.getApplicationContext())
        // For the length of the test, the repository reads and writes through this database
        // instead of the app's.
        ChatRoleRepository.database = db
    }

    /** The app's database, which the test's own stands in for until it is over. */
    private val appDatabase = AppDataBase.instance

    @After
    fun close() {
        db.close()
        // The app's database, captured when the test instance was built, is handed back only if it
        // existed.
        appDatabase?.let { ChatRoleRepository.database = it }
    }

    @Test
    fun initTaskStoresTheDefaultRolesOnce() {
        @Suppress("UNCHECKED_CAST")
        val job = ChatRoleRepository.scope.launch(block = ChatRoleInitTask(null) as suspend CoroutineScope.() -> Unit)
        TestUi.waitFor { !job.isActive }
        val roles = runBlocking { db.chatRoleDao().getAllChatRoles() }
        assertEquals(17, roles.size)
        assertEquals("Act as Neo from The Matrix", roles.single { it.roleId == 38 }.role)
        assertEquals(roles.map { it.roleId }, ChatRoleRepository.roles!!.map { it.second.roleId })
        // Running initRoles again leaves the count at 17, so the defaults are not inserted twice.
        runBlocking { ChatRoleRepository.initRoles() }
        assertEquals(17, runBlocking { db.chatRoleDao().getAllChatRoles() }.size)
    }

    @Test
    fun tabAndMessageStoreAndReadBack() = runBlocking {
        // insertChatTab returns the new row id, which both messages use as their tab id.
        val tabId = db.chatTabDao().insertChatTab(ChatTab(roleId = 23, order = 1L)).toInt()
        db.chatMessageDao().insert(ChatMessage(0, MessageType.TYPE_USER, 23, "hello", MessageStatus.FINISHED, tabId, 1L, 0, LikeStatus.NONE, null))
        db.chatMessageDao().insert(ChatMessage(0, MessageType.TYPE_BOT, 23, "hi", MessageStatus.STREAMING, tabId, 2L, 0, LikeStatus.NONE, null))
        assertEquals(listOf(tabId), db.chatTabDao().queryChatTabs().map { it.id })
        val messages = ChatRoleRepository.loadMessages(tabId.toLong())
        assertEquals(listOf("hello", "hi"), messages.map { it.message })
        // A reply still streaming when stored comes back finished.
        assertEquals(MessageStatus.FINISHED, messages[1].status)
    }
}
