/*
 * Three TrackEvent callbacks that copy chat role properties into an analytics event by building a
 * ChatRoleReporter with kind 0 on each call. The role is read from the adapter or fragment when
 * the event fires, not when the callback is built, so a later role change is reflected. The
 * sent-message tracker also adds the message length.
 */
package app.core

import com.tordevio.almetra.ui.home.ChatFragment

/** Adds the chat role's properties to a chat list event (kind 20: the copy long-press). */
class ChatEventLambda(val kind: Int, val adapter: ChatAdapter) : (TrackEvent) -> Unit {
    override fun invoke(event: TrackEvent) = ChatRoleReporter(0, adapter.chatRole).invoke(event)
}

/** Adds the chat screen's role properties to a click event (kind 0: the send button). */
class ClickTracker(val fragment: ChatFragment, val kind: Int) : (TrackEvent) -> Unit {
    override fun invoke(event: TrackEvent) = ChatRoleReporter(0, fragment.chatRole).invoke(event)
}

/** Adds the role and the sent text's length to the chat_message event (kind 7: a sent message). */
class SentMessageTracker(val kind: Int, val content: String, val fragment: ChatFragment) : (TrackEvent) -> Unit {
    override fun invoke(event: TrackEvent) {
        ChatRoleReporter(0, fragment.chatRole).invoke(event)
        // String.length counts UTF-16 code units, e.g. "hi" gives 2 and one emoji outside the
        // basic plane gives 2.
        event.put(content.length, "message_length")
    }
}
