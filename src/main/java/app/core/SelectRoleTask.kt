/*
 * The insert finishes before finish is called, so the list closes only once the tab is stored or
 * the insert has failed.
 */
package app.core

import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.ui.roleList.RoleListActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * A role picked in the role list: a chat tab is stored for it and handed to the home screen
 * (ChatRoleRepository.tabs), then the list closes. A failed insert closes the list with no tab.
 */
class SelectRoleTask(
    private val role: ChatRole,
    private val activity: RoleListActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val tab = ChatRoleRepository.insertTab(role)
        // postValue can be called from any thread, and the home screen receives a list that holds
        // only this tab.
        if (tab != null) ChatRoleRepository.tabs.postValue(listOf(tab))
        activity.finish()
    }
}
