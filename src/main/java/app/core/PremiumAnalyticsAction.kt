/*
 * Runs one premium-screen action for a source when invoked. Kinds 1 and 2 report the exposure and
 * close events. Kind 0 and every other kind query subscription details and purchases through the
 * view model's billing client lifecycle; the fallback first reports a retry click.
 */
package app.core

import com.tordevio.almetra.ui.sub.PremiumViewModel

class PremiumAnalyticsAction(
    val viewModel: PremiumViewModel,
    val source: String,
    val kind: Int,
) : () -> Unit {
    override fun invoke() = perform()

    fun perform() {
        when (kind) {
            0 -> {
                "debug_for_local" == (if (checkLogArgs("PremiumActivity", "tag", "ON_CREATE \u66f4\u65b0\u8ba2\u9605\u4fe1\u606f", "message", "google_play")) "" else "google_play")
                val billingRepository = viewModel.billingRepository
                val billingClientLifecycle = billingRepository.billingClientLifecycle
                // Both querying branches ask for details before purchases.
                billingClientLifecycle.querySubscriptionDetails(source, true)
                billingClientLifecycle.querySubscriptionPurchases(true)
            }
            1 -> reportEvent("subscription_page_exposure", source)
            2 -> reportEvent("subscription_page_close", source)
            else -> {
                reportEvent("click_subscription_page_retry", source)
                val billingRepository = viewModel.billingRepository
                val billingClientLifecycle = billingRepository.billingClientLifecycle
                billingClientLifecycle.querySubscriptionDetails(source, true)
                billingClientLifecycle.querySubscriptionPurchases(true)
            }
        }
    }
}
