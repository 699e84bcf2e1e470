/*
 * Tests ChatFragment hosted in DebugActivity against AppServerStandIn. Sent text streams a reply
 * that is stored and shown again when the tab reopens, and a broken stream ends as a failed row.
 * Picked gallery images are copied and sent, and the free chat limit brings in the premium guide
 * card. openTab builds the fragment for role 23 on a given tab id, settle idles the UI while
 * waiting, and shownTexts lays out the list so its rows exist.
 */
package com.tordevio.almetra.ui.home

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.core.ChatPreferences
import app.core.ChatRoleRepository
import app.core.MessageStatus
import app.core.MessageType
import app.core.RewardedAds
import app.core.UserSessionManager
import com.tordevio.almetra.AIChatApplication
import com.tordevio.almetra.DebugActivity
import com.tordevio.almetra.R
import com.tordevio.almetra.server.AppServerStandIn
import com.tordevio.almetra.ui.setting.TestUi
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {
    private lateinit var activity: DebugActivity

    /**
     * Each test starts with no free chats used, no subscription info and model 0, which the
     * expected reply names as gpt-3.5-turbo.
     */
    @Before
    fun setUp() {
        AppServerStandIn.start()
        ChatPreferences.consumedFreeChats = 0
        UserSessionManager.subsState.value = null
        AIChatApplication.gptModelState.setSelectedGptModel(0)
        activity = TestUi.keep(Robolectric.buildActivity(DebugActivity::class.java).setup())
    }

    @After
    fun tearDown() {
        TestUi.end()
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
    }

    private fun openTab(tabId: Long): ChatFragment {
        val fragment = ChatFragment()
        fragment.arguments = Bundle().apply {
            putInt("id", 23)
            putString("role", "SEO Generator")
            putString("type", "Business")
            putString("icon", "icon.png")
            putString("questionTemplate", "Write about {topic}")
            putString("greeting", "Hello from SEO")
            putLong("CHAT_TAB_ID", tabId)
        }
        // commitNow attaches the fragment at once, so its message load starts before the wait
        // below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settle { fragment.isInitialMessagesLoaded }
        return fragment
    }

    /**
     * Each poll idles the UI first, so posted work runs before the condition is read.
     */
    private fun settle(done: () -> Boolean) = TestUi.waitFor { TestUi.idle(); done() }

    private fun send(fragment: ChatFragment, text: String) {
        fragment.binding!!.messageEditText.setText(text)
        fragment.binding!!.sendButton.performClick()
        TestUi.idle()
    }

    private fun shownTexts(fragment: ChatFragment): List<String> {
        val list = fragment.binding!!.messageListView
        // A RecyclerView has no children until it is measured and laid out, and the 20000 px
        // height leaves room for every row.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.message_text)?.text?.toString() }
    }

    @Test
    fun sentMessageStreamsTheReplyAndIsStoredForTheNextVisit() {
        val fragment = openTab(41)
        val messages = fragment.messageAdapter.messages
        // A new tab starts with only the role's greeting.
        assertEquals("Hello from SEO", messages.single().content)

        send(fragment, "lions rest in shade")
        assertEquals(MessageType.TYPE_USER, messages[1].type)
        settle { messages.size == 3 && messages[2].status == MessageStatus.FINISHED }
        // The expected reply counts the four words and repeats them in reverse order.
        val reply = "You wrote 4 words to role 23 (gpt-3.5-turbo):\nshade in rest lions"
        assertEquals(reply, messages[2].content)
        assertTrue(shownTexts(fragment).contains(reply))
        assertTrue(fragment.binding!!.messageEditText.text.isNullOrEmpty())

        // History reload: the tab opened again shows the stored greeting, message and reply.
        settle { runBlocking { ChatRoleRepository.loadMessages(41) }.size == 3 }
        val again = openTab(41)
        assertEquals(listOf("Hello from SEO", "lions rest in shade", reply), again.messageAdapter.messages.map { it.content })

        // A reply whose stream breaks off ends its row as a failed request, and the input opens again.
        AppServerStandIn.start().dropReplyAfter = 2
        send(again, "tell me more")
        val retold = again.messageAdapter.messages
        settle { retold.size == 5 && retold[4].status == MessageStatus.FINISHED }
        // The broken reply still ends FINISHED but carries error code -1, and the fragment leaves
        // read-only mode.
        assertEquals(-1, retold[4].errorCode)
        assertFalse(again.isReadOnly)
    }

    @Test
    fun galleryImageIsSentAsGpt4ContentAndTheFailureCodeMarksTheBotRow() {
        val fragment = openTab(42)
        // Each image has a different byte length, so each copy can be matched to its source by
        // size.
        val sizes = listOf(3, 2, 1, 4)
        val picked = sizes.map { size -> Uri.fromFile(File(activity.cacheDir, "picked$size.jpg").apply { writeBytes(ByteArray(size)) }) }
        fragment.binding!!.imgPicture.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The first URI opens the ClipData and the other three are added, giving four picks in one
        // result.
        val picks = ClipData.newRawUri(null, picked[0]).apply { picked.drop(1).forEach { addItem(ClipData.Item(it)) } }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().apply { clipData = picks })
        TestUi.idle()
        assertEquals(4, fragment.imagesAdapter!!.itemCount)

        send(fragment, "what is this")
        val user = fragment.messageAdapter.messages[1]
        // Each picked image is copied to its own file, though the small copies finish within a millisecond.
        assertEquals(sizes.map { it.toLong() }, user.imageUris.map { File(it).length() })
        // Sending clears the picked images.
        assertTrue(fragment.selectedImages.isEmpty())
        // An image needs GPT-4: the server refuses the GPT-3.5 request with 1280.
        val bot = fragment.messageAdapter.messages.last()
        settle { bot.status == MessageStatus.FINISHED }
        assertEquals(1280, bot.errorCode)
        assertTrue(shownTexts(fragment).contains(activity.getString(R.string.chat_error_1280)))
    }

    @Test
    fun blankMessageDoesNothingAndTheFreeChatLimitAddsTheGuideCard() {
        val fragment = openTab(43)
        val messages = fragment.messageAdapter.messages
        send(fragment, "   ")
        // Whitespace-only text adds no row, so only the greeting remains.
        assertEquals(1, messages.size)

        // With five free chats used, the next send yields the premium card in place of a user row
        // and a reply.
        ChatPreferences.consumedFreeChats = 5
        send(fragment, "one more")
        assertEquals(listOf(MessageType.TYPE_BOT_GREETING, MessageType.TYPE_PREMIUM), messages.map { it.type })
        send(fragment, "and another")
        // Further sends add nothing while the card is shown.
        assertEquals(2, messages.size)

        // The card's watch-ad button runs through the ads stand-in: a watched ad turns the card into the thanks row.
        RewardedAds.watchResult = true
        // Laying out the list creates the card's view holder, which
        // findViewHolderForAdapterPosition needs.
        shownTexts(fragment)
        val card = fragment.binding!!.messageListView.findViewHolderForAdapterPosition(1)!!.itemView
        card.findViewById<View>(R.id.watch_ad_button).performClick()
        settle { messages[1].status == MessageStatus.PREMIUM_SUCCESS }
        assertEquals(activity.getString(R.string.subscribe_succeed), messages[1].content)
        // Resetting the flag keeps RewardedAds from answering watched in later tests.
        RewardedAds.watchResult = false
    }
}
