package app.core
// TEMPORARY (not to commit): stand-ins until db/lead land on main.
import com.tordevio.almetra.api.model.ChatRole
object ChatRoleRepository {
    val saved = ArrayList<ChatMessage>()
    fun insertMessage(message: ChatMessage, tabId: Int, chatRole: ChatRole) { message.tabId = tabId; if (message !in saved) saved.add(message) }
    suspend fun loadMessages(tabId: Long): List<ChatMessageEntity> = saved.filter { it.tabId == tabId.toInt() }
    // home helper's, until the db helper's repository lands: the loaded tabs, callbacks waiting for them,
    // tabs added later, and closed tabs.
    var roles: List<Pair<ChatTab, ChatRole>>? = null
    val pendingCallbacks = ArrayList<PendingCallback>()
    val tabs = TabListLiveData()
    val closedTabs = ArrayList<ChatTab>()
    fun deleteTab(tab: ChatTab) { closedTabs.add(tab) }
}
class TabListLiveData : androidx.lifecycle.MutableLiveData<List<Pair<ChatTab, ChatRole>>>() {
    fun post(value: List<Pair<ChatTab, ChatRole>>) = postValue(value)
}
