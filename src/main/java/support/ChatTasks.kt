/*
 * Coroutine bodies for the chat screen and its view model, each launched through ScopeTask. Most
 * of them restore state saved in PendingMessageStore or load history, then attach a
 * ChatStateCollector whose mode decides what the fragment does with each value. Those collect
 * calls suspend until the scope is cancelled, so nothing after them runs.
 */
package support

import app.core.ChatRoleRepository
import app.core.ChatStateCollector
import app.core.ChatUpdates
import com.tordevio.almetra.ui.home.ChatFragment
import com.tordevio.almetra.ui.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/** Premium access was gained: the send-limit mark is set to [limitReached] (cleared). */
class PremiumRefreshTask(val model: ChatViewModel, val limitReached: Boolean, val completion: Any?) : ScopeTask {
    override suspend fun run(scope: CoroutineScope) {
        model.preferences.update(model.preferences.sendLimitReachedKey, limitReached)
    }
}

/** The premium guide card was shown: the send-limit mark is kept, so the card comes back on the next visit. */
class PremiumGuideExposureTask(val model: ChatViewModel, val completion: Any?) : ScopeTask {
    override suspend fun run(scope: CoroutineScope) {
        // Writes true through the same key that PremiumRefreshTask writes.
        model.preferences.update(model.preferences.sendLimitReachedKey, true)
    }
}

/** Puts back the tab's draft, then follows whether the input is empty (ChatStateCollector mode 0: 1 empty, 0 not). */
class DraftCollectTask(val fragment: ChatFragment, val completion: Any?) : ScopeTask {
    override suspend fun run(scope: CoroutineScope) {
        val tabId = fragment.chatTabId.toInt()
        val draft = PendingMessageStore.drafts[tabId]
        // Without a binding, the task ends without restoring or collecting anything.
        val edit = fragment.binding?.messageEditText ?: return
        // The draft is put back only into an empty field, so text already there is never replaced,
        // and the cursor goes to its end.
        if (!draft.isNullOrEmpty() && edit.text.isNullOrEmpty()) {
            edit.setText(draft)
            edit.setSelection(draft.length)
        }
        // Example: a saved draft makes the flow start at false, so the collector first gets 0.
        PendingMessageStore.inputEmpty(tabId).map { if (it) 1 else 0 }.collect(ChatStateCollector(fragment, 0))
    }
}

/**
 * Reads what the tab kept when it stopped: an unfinished reply without a request in flight is sent again on resume.
 * Then follows the streamed message changes (ChatStateCollector mode 1).
 */
class ReadStateCollectTask(val fragment: ChatFragment, val completion: Any?) : ScopeTask {
    override suspend fun run(scope: CoroutineScope) {
        // take removes the entry, so only one run ever sees a saved reply.
        val pending = PendingMessageStore.take(fragment.chatTabId.toInt())
        // A reply whose request was still running is not marked to be sent again.
        if (pending != null && !pending.inFlight) fragment.hasPendingMessage = true
        ChatUpdates.flow.collect(ChatStateCollector(fragment, 1))
    }
}

/** Loads the tab's history (none yet: the greeting is shown) and shows it when the screen is resumed. */
class InitialDataTask(val fragment: ChatFragment, val completion: Any?) : ScopeTask {
    override suspend fun run(scope: CoroutineScope) {
        // History is read only once; a later run reuses the loaded list.
        if (fragment.initialMessages == null) {
            val role = fragment.chatRole
            val tabId = fragment.chatTabId
            // The history is read on the IO dispatcher. Every row gets the tab's role, and bot
            // rows also get the fragment's messageSender.
            fragment.initialMessages = withContext(Dispatchers.IO) { ChatRoleRepository.loadMessages(tabId) }.onEach {
                it.role = role
                if (it.isBotMessage()) it.messageSender = fragment.messageSender
            }
        }
        // When the screen is not resumed, the messages are kept but not shown here.
        if (fragment.isResumed) fragment.populateInitialMessages()
    }
}

/** Follows the subscription: a change refreshes the premium guide card (ChatStateCollector mode 2). */
class SubscriptionCollectTask(val fragment: ChatFragment, val completion: Any?) : ScopeTask {
    override suspend fun run(scope: CoroutineScope) {
        fragment.viewModel.isSubscribed.collect(ChatStateCollector(fragment, 2))
    }
}

/** Follows the rewarded ad: once watched, the premium guide card is refreshed (ChatStateCollector mode 2). */
class AdSkippedCollectTask(val fragment: ChatFragment, val completion: Any?) : ScopeTask {
    override suspend fun run(scope: CoroutineScope) {
        fragment.viewModel.adRewarded.collect(ChatStateCollector(fragment, 2))
    }
}
