package app.core
// TEMPORARY (not to commit): stand-ins until db/lead land on main.
import com.tordevio.almetra.api.model.ChatRole
object ChatRoleRepository {
    val saved = ArrayList<ChatMessage>()
    fun insertMessage(message: ChatMessage, tabId: Int, chatRole: ChatRole) { message.tabId = tabId; if (message !in saved) saved.add(message) }
    suspend fun loadMessages(tabId: Long): List<ChatMessageEntity> = saved.filter { it.tabId == tabId.toInt() }
}
