package app.core

import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.ui.home.ChatFragment

/**
 * The chat screen's event helpers (the same events as Utils.logClick / logChatMessage / logChatTabSelected, which are not in the
 * build): [track] adds the event's own properties before it is reported.
 */
object EventLogger {
    /** A "Click" event with [action]. */
    @JvmStatic
    fun logClick(track: ((TrackEvent) -> Unit)?, action: String) = logAction(track, action)

    /** A "chat_message" event of kind [msgType]. */
    @JvmStatic
    fun logChatMessage(track: (TrackEvent) -> Unit, msgType: String) {
        val event = TrackEvent().apply {
            eventName = "chat_message"
            setAction(msgType)
        }
        track(event)
        event.track2()
    }

    /** A "chat_tab" event: a chat tab selected, with its index and the role's properties. */
    @JvmStatic
    fun logChatTabSelected(index: Int, role: ChatRole) {
        val event = TrackEvent().apply {
            eventName = "chat_tab"
            setAction("chat_tab_selected")
            properties.putAll(role.property)
            put(index, "index")
        }
        event.track2()
    }

    @JvmStatic
    fun logAction(track: ((TrackEvent) -> Unit)?, action: String) {
        val event = TrackEvent().apply {
            eventName = "Click"
            setAction(action)
        }
        track?.invoke(event)
        event.track2()
    }
}

/** Adds the chat role's properties to a chat list event (kind 20: the copy long-press). */
class ChatEventLambda(val kind: Int, val adapter: ChatAdapter) : (TrackEvent) -> Unit {
    override fun invoke(event: TrackEvent) {
        event.properties.putAll(adapter.chatRole.property)
    }
}

/** Adds the chat screen's role properties to a click event (kind 0: the send button). */
class ClickTracker(val fragment: ChatFragment, val kind: Int) : (TrackEvent) -> Unit {
    override fun invoke(event: TrackEvent) {
        event.properties.putAll(fragment.chatRole.property)
    }
}

/** Adds the role and the sent text's length to the chat_message event (kind 7: a sent message). */
class ClickHandlerFactory(val kind: Int, val content: String, val fragment: ChatFragment) : (TrackEvent) -> Unit {
    override fun invoke(event: TrackEvent) {
        event.properties.putAll(fragment.chatRole.property)
        event.put(content.length, "message_length")
    }
}
