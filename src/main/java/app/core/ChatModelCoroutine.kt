package app.core

import com.tordevio.almetra.ui.viewmodel.ChatViewModel

class ChatModelCoroutine(val chatViewModel: ChatViewModel, val messageId: Int) {

    /**
     * Persists messageId under the preferences' intKey.
     */
    suspend fun invoke() {
        val preferences = chatViewModel.preferences
        preferences.save(preferences.intKey, messageId)
    }
}
