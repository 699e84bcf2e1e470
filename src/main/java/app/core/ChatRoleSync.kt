/*
 * Keeps process-wide state for the server role refresh: a shared timestamp and a state flow that
 * observers collect.
 */
package app.core

import com.tordevio.almetra.api.model.ChatRole
import kotlinx.coroutines.flow.MutableStateFlow

/** The role refresh from the server: when it last ran and the roles it brought. */
object ChatRoleSync {
    /**
     * Volatile, so a write on one thread is seen by readers on others; it stays 0 until a refresh
     * is recorded.
     */
    @Volatile
    @JvmStatic
    var lastUpdateTime = 0L

    /** The latest server role list (null until a refresh succeeds), published once it is merged into the stored roles. */
    val serverRoles = MutableStateFlow<List<ChatRole>?>(null)
}
