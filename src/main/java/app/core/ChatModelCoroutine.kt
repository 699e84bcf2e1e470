/*
 * Bundles a ChatViewModel with a role id so that the suspending invoke can store that id later in
 * the model's preferences.
 */
package app.core

import com.tordevio.almetra.ui.viewmodel.ChatViewModel

class ChatModelCoroutine(val chatViewModel: ChatViewModel, val roleId: Int) {

    /**
     * Persists roleId under the preferences' lastChatRoleIdKey.
     */
    suspend fun invoke() {
        val preferences = chatViewModel.preferences
        preferences.save(preferences.lastChatRoleIdKey, roleId)
    }
}
