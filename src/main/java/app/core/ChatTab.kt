/*
 * Ties a tab row to its role and order, with position as an Int view of the stored order.
 */
package app.core

import com.tordevio.almetra.api.model.ChatRole

/** A chat tab (table chat_tab): the role it talks to and its place among the tabs. */
class ChatTab(
    @JvmField var id: Int = 0,
    @JvmField val roleId: Int,
    @JvmField var order: Long = 0L,
) {
    /** The tab's place in the tab row is its stored order. */
    var position: Int
        get() = order.toInt()
        set(value) {
            order = value.toLong()
        }

    /**
     * Must be assigned before it is read, or access throws UninitializedPropertyAccessException.
     */
    lateinit var chatRole: ChatRole
}
