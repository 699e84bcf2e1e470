/*
 * Logs a chat-message copy click on long press and returns false, leaving the event unconsumed.
 */
package app.core

import android.view.View

class ChatCopyLongClickListener(
    val adapter: ChatAdapter
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        Utils.logClick(ChatEventLambda(20, adapter), "chat_message_click_copy")
        return false
    }
}
