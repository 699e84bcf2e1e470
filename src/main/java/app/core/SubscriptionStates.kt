/*
 * Both values are flows turned into LiveData, which collect the flows only while they have active
 * observers. Both are built when the object is first used.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.tordevio.almetra.AIChatApplication
import com.tordevio.almetra.premium.sub.model.ServerSubsInfo

/** What the home screen observes: the server subscription info and the picked GPT model. */
object SubscriptionStates {
    val subscriptionState: LiveData<ServerSubsInfo?> = UserSessionManager.subs.asLiveData()
    val gptSelectState: LiveData<Int> = AIChatApplication.gptModelState.selected.asLiveData()
}
