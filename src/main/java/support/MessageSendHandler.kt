/*
 * Resends unfinished replies and keeps per-tab chat state while a screen is away. send resets a
 * reply row and posts the adapter's whole message list. PendingMessageStore holds drafts,
 * unfinished replies and one input-empty flow per tab, all in memory and keyed by the tab id as an
 * Int.
 */
package support

import app.core.ChatApi
import app.core.ChatMessage
import app.core.MessageStatus
import app.core.sendHistory
import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.ui.home.ChatFragment
import kotlinx.coroutines.flow.MutableStateFlow

/** Sends the chat's history again for an unfinished bot reply (the reply row is reset to loading). */
class MessageSendHandler(val fragment: ChatFragment) {
    /** The tab and role its rows' replies are stored under. */
    val session = ReplySession(fragment)

    fun send(message: ChatMessage) {
        val adapter = fragment.messageAdapter
        message.status = MessageStatus.LOADING
        // The row is cleared so that the new reply fills an empty message with no error code.
        message.content = ""
        message.errorCode = 0
        adapter.notifyItemChanged(adapter.indexOf(message))
        // Read-only stops MessageInputWatcher from enabling the send button while the reply is
        // loading.
        fragment.isReadOnly = true
        ChatApi.sendHistory(adapter.messages, fragment.chatRole)
    }
}

/** The tab (id) and role (key()) of a chat screen's replies. */
class ReplySession(val fragment: ChatFragment) {
    val id: Long
        get() = fragment.chatTabId

    fun key(): ChatRole = fragment.chatRole
}

/** What a chat tab keeps while its screen is stopped: the draft, and an unfinished reply. */
object PendingMessageStore {
    class Pending(val message: ChatMessage, val inFlight: Boolean)

    val drafts = HashMap<Int, String>()
    private val pending = HashMap<Int, Pending>()
    private val inputEmpty = HashMap<Int, MutableStateFlow<Boolean>>()

    /** Keeps the unfinished [message] of tab [tabId]; [inFlight] tells whether its request was still running. */
    @JvmStatic
    fun save(message: ChatMessage, tabId: Int, inFlight: Boolean) {
        pending[tabId] = Pending(message, inFlight)
    }

    fun take(tabId: Int): Pending? = pending.remove(tabId)

    fun saveDraft(tabId: Int, text: String) {
        if (text.isEmpty()) drafts.remove(tabId) else drafts[tabId] = text
        // This also feeds any collector of the tab's input-empty flow.
        inputEmpty(tabId).value = text.isEmpty()
    }

    /**
     * The flow is created on first use, and its start value is whether the tab has a draft.
     */
    fun inputEmpty(tabId: Int): MutableStateFlow<Boolean> =
        inputEmpty.getOrPut(tabId) { MutableStateFlow(drafts[tabId].isNullOrEmpty()) }
}
