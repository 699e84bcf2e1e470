/*
 * Decides whether the chat screen may keep sending. A subscription or a watched rewarded ad grants
 * premium access; otherwise the count of free chats used is compared with the limit. adRewarded
 * lives only in this model, so the ad grant lasts while the model does.
 */
package com.tordevio.almetra.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.core.AnalyticsCommon
import app.core.ChatApi
import app.core.ChatPreferences
import app.core.ChatSettings
import app.core.DailyCounter
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The chat screen's model: premium access, the free-chat allowance and the chat settings. */
@HiltViewModel
class ChatViewModel @Inject constructor(val preferences: ChatSettings) : ViewModel() {
    /** Counts per day (how often the paywall opened by itself today). */
    val todayCounter = DailyCounter(preferences)

    /** Set once the paywall was considered for this screen, so later taps don't open it again. */
    var isPremiumChecked = false

    /** Set while premium access was gained but the screen's guide card is not refreshed yet. */
    var isPremiumRefreshPending = false

    /** A rewarded ad was watched to the end (AdSkippedCollectTask refreshes the guide card then). */
    val adRewarded = MutableStateFlow(false)

    /**
     * The getter rereads ChatApi.accountState on every access, so it returns the flow of the
     * current account state.
     */
    val isSubscribed: StateFlow<Boolean>
        get() = ChatApi.accountState.value.subscriptionFlow

    /**
     * Worked case for canContinueChat: with a limit of 3 and 3 chats consumed, it gives false
     * unless this returns true.
     */
    fun hasPremiumAccess(): Boolean = isSubscribed.value || adRewarded.value

    /** Premium chats without limit; everyone else until the free chats are used up. */
    fun canContinueChat(): Boolean =
        hasPremiumAccess() || ChatPreferences.consumedFreeChats < AnalyticsCommon.freeChatLimit.value
}
