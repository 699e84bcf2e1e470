/*
 * Passes three sources to MathHelper.collectInScope as one array: the view model's products flow,
 * its billing client's dispatcher and UserSessionManager.subs. It also passes a PremiumFlowBuilder
 * built on a PremiumStateCombiner and a side effect bound to the same view model. The call
 * suspends the caller.
 */
package app.core

import com.tordevio.almetra.ui.sub.PremiumViewModel

class PremiumLoadCoroutine(private val premiumViewModel: PremiumViewModel) {
    suspend fun memberRightClickNoticeFlowCollect() {
        val productsState = premiumViewModel.productsFlow
        val billingState = premiumViewModel.billingClientLifecycle.dispatcher
        val tierState = UserSessionManager.subs
        val combiner = PremiumStateCombiner(null)

        val flowArray = arrayOf<FlowSource>(productsState, billingState, tierState)
        val sideEffect = PremiumStateSideEffect(premiumViewModel)
        MathHelper.collectInScope(PremiumFlowBuilder(null, combiner), sideEffect, flowArray)
    }
}
