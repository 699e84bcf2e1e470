package app.core

import com.tordevio.almetra.api.model.ChatRole
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The start-up role job AIChatApplication launches on ChatRoleRepository.scope (a suspend block in its
 * compiled form): stores the default roles when the table is empty, loads the stored roles and runs the
 * callbacks that were waiting for them on the main thread.
 */
class ChatRoleInitTask(@Suppress("unused") private val completion: Continuation<*>?) : Function2<Any?, Any?, Any?> {

    private suspend fun run() {
        val roles = ChatRoleRepository.initRoles()
        withContext(Dispatchers.Main) {
            val waiting = ArrayList(ChatRoleRepository.pendingCallbacks)
            ChatRoleRepository.pendingCallbacks.clear()
            for (callback in waiting) callback(roles)
        }
    }

    override fun invoke(scope: Any?, continuation: Any?): Any? {
        val block: suspend () -> Unit = { run() }
        @Suppress("UNCHECKED_CAST")
        return block.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
    }
}
