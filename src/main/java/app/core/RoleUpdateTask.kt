/*
 * One suspend pass over the server's roles: scope goes unused and the call runs once. A zero code
 * flattens every entry's roles into one list, which is stored before it is published.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Fetches the chat roles from the app server, merges them into the stored roles
 * (ChatRoleRepository.updateRoles) and then publishes them (ChatRoleSync.serverRoles).
 * A failed call or a nonzero code leaves the known roles as they are.
 */
class RoleUpdateTask(@Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { ApiClients.primaryRetrofit.create(CoreApi::class.java).roles() }
            .onSuccess { response ->
                if (response.code == 0) {
                    // Order is kept: entries holding 2 and 3 roles give one list of 5 roles.
                    val roles = response.data.flatMap { it.roles }
                    ChatRoleRepository.updateRoles(roles)
                    ChatRoleSync.serverRoles.value = roles
                }
            }
            .onFailure { CommonUtils.logger().record(it) }
    }
}
