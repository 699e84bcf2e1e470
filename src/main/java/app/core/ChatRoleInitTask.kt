/*
 * Connects the role load to its waiting callers. The roles come from ChatRoleRepository.initRoles,
 * and the callback list lives on that repository.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The start-up role job AIChatApplication launches on ChatRoleRepository.scope: stores the default roles when the
 * table is empty, loads the stored roles and runs the callbacks that were waiting for them on the main thread.
 */
class ChatRoleInitTask(completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val roles = ChatRoleRepository.initRoles()
        withContext(Dispatchers.Main) {
            // The list is copied and cleared first, so callbacks added while the loop runs are not
            // run by it.
            val waiting = ArrayList(ChatRoleRepository.pendingCallbacks)
            ChatRoleRepository.pendingCallbacks.clear()
            for (callback in waiting) callback(roles)
        }
    }
}
