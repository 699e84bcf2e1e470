/*
 * Backs a chat RecyclerView with an in-memory list of ChatMessage objects, and persists messages
 * through ChatRoleRepository under the fragment's chat tab id and role. Every single add and every
 * bulk load recomputes the latest-bot flag, so at most one message carries isLatestBot. Row view
 * types are the message type's ordinal, and onCreateViewHolder maps them to three layouts. Holders
 * receive the adapter itself, which exposes the chat role and the fragment's read-only state.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordevio.almetra.R
import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.ui.home.ChatFragment

class ChatAdapter(val fragment: ChatFragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val messages = ArrayList<ChatMessage>()

    /**
     * Appends the message and recomputes the latest-bot flag; only when isInsert is true is it
     * also written to the repository.
     */
    fun addMessage(message: ChatMessage, isInsert: Boolean) {
        messages.add(message)
        refreshBotHighlight()
        if (isInsert) {
            ChatRoleRepository.insertMessage(message, fragment.chatTabId.toInt(), chatRole)
        }
    }

    val chatRole: ChatRole
        get() = fragment.chatRole

    /**
     * Returns the last message only if it is a bot reply whose state is not 0; an empty list or
     * any other last message gives null.
     */
    fun findPendingBotMessage(): ChatMessage? {
        if (itemCount > 0) {
            val lastMessage: ChatMessage = messages[itemCount - 1]
            if (lastMessage.isBotReply() && lastMessage.state != 0) {
                return lastMessage
            }
        }
        return null
    }

    fun indexOf(message: ChatMessage?): Int {
        return messages.indexOf(message)
    }

    /**
     * Persists with the same insertMessage call as addMessage, then redraws the row found by
     * equality lookup.
     */
    fun updateMessage(message: ChatMessage) {
        ChatRoleRepository.insertMessage(message, fragment.chatTabId.toInt(), chatRole)
        notifyItemChanged(indexOf(message))
    }

    fun refreshBotHighlight() {
        // Clears every flag first, so the last TYPE_BOT message in list order is the only one
        // flagged; with no bot message, none is.
        var lastBot: ChatMessage? = null
        for (m in messages) {
            m.isLatestBot = false
            if (m.type === MessageType.TYPE_BOT) lastBot = m
        }
        lastBot?.isLatestBot = true
    }

    /** History was put into [messages] directly: the latest-bot flag and the whole list are refreshed. */
    fun onMessagesAdded() {
        refreshBotHighlight()
        notifyDataSetChanged()
    }

    /** Whether a reply request is in flight for this chat (the input is locked while one is). */
    fun currentState(): Boolean = fragment.isReadOnly

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun getItemViewType(position: Int): Int {
        return messages[position].type.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolderBase).bind(messages[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: ViewHolderBase
        // Ordinal 0 uses the user layout, 1 and 3 share the bot layout, 2 uses the premium layout,
        // and any other value throws.
        if (viewType == 0) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.message_me, parent, false)
            viewHolder = MessageViewHolder(view, this)
        } else if (viewType == 1 || viewType == 3) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.message_bot, parent, false)
            viewHolder = BotMessageViewHolder(view, this)
        } else if (viewType == 2) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.message_premium, parent, false)
            viewHolder = PremiumMessageViewHolder(view, this)
        } else {
            throw RuntimeException("Unknown viewType $viewType")
        }
        return viewHolder
    }
}
