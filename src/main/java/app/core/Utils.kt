package app.core

import com.tordevio.almetra.api.model.ChatRole

// Utils' companion holds the app's event helpers (the "Click", "chat_message" and "chat_tab" events and the role's
// properties on an event). The library helpers R8 merged into this class (curve fitting, compact hashing, Guava-style
// checks, OpenID keys, XMP parsing, JSON values, ...) stand aside, out of the build, in UtilsMergedParts.kt.
abstract class Utils {
    companion object {
        // The track callback receives the event before track() is called, so anything it sets on
        // the event is included.
        @JvmStatic
        fun logChatMessage(track: (TrackEvent) -> Unit, msgType: String) {
            val event = TrackEvent().apply {
                eventName = "chat_message"
                setAction(msgType)
            }
            track(event)
            event.track()
        }

        @JvmStatic
        fun logChatTabSelected(index: Int, role: ChatRole) {
            val event = TrackEvent().apply {
                eventName = "chat_tab"
                setAction("chat_tab_selected")
                addRoleProperties(this, role)
                put(index, "index")
            }
            event.track()
        }

        @JvmStatic
        fun logClick(track: ((TrackEvent) -> Unit)?, action: String) {
            val event = TrackEvent().apply {
                eventName = "Click"
                setAction(action)
            }
            // The track callback may be null. The event is still tracked.
            track?.invoke(event)
            event.track()
        }

        @JvmStatic
        fun addRoleProperties(event: TrackEvent, role: ChatRole) {
            val properties = role.property
            event.properties.putAll(properties)
        }
    }
}
