/*
 * Handles a subscription button click by recording the chosen offer id and then routing the
 * purchase. A user the server reports as having had an Apple subscription goes to the onSubscribed
 * callback. A Stripe subscriber gets the Stripe page. Everyone else gets a Google Play billing
 * flow. The offer id comes from the constructor's observable states, while the billing flow reads
 * the view model's own tab, groups and indexes. ProductDetails uses the chosen offer token and
 * SkuDetails uses the older SKU path, and any other details object throws. A launch result that is
 * not a success logs a failure event.
 */
package app.core

import android.text.TextUtils
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.tordevio.almetra.AIChatApplication
import com.tordevio.almetra.premium.sub.model.ServerSubsInfo
import com.tordevio.almetra.ui.sub.PremiumActivity
import com.tordevio.almetra.ui.sub.PremiumViewModel

class LaunchPurchaseAction(
    private val viewModel: PremiumViewModel,
    private val from: String,
    private val activity: PremiumActivity,
    private val selectedTab: ObservableState<Int>,
    private val monthlyProducts: ObservableState<ProductGroup?>,
    private val monthlyIndex: ObservableState<Int>,
    private val yearlyProducts: ObservableState<ProductGroup?>,
    private val yearlyIndex: ObservableState<Int>,
    private val serverSubsInfo: ObservableState<ServerSubsInfo?>,
    private val onSubscribed: ObservableState<*>
) : () -> Unit {
    override fun invoke() {
        val model = viewModel
        Tracker.logEvent("click_subscription", from)
        // Tab 0 means monthly and any other value means yearly. Calling toString on a null chain
        // gives the text "null", so currentOfferId is never assigned null.
        val selectedOfferId = if (selectedTab.value == 0) {
            // Indexing with get throws when the stored index is outside the offer list.
            monthlyProducts.value?.offers?.get(monthlyIndex.value)?.offerId.toString()
        } else {
            yearlyProducts.value?.offers?.get(yearlyIndex.value)?.offerId.toString()
        }
        AIChatApplication.currentOfferId = selectedOfferId
        val subsInfo = serverSubsInfo.value
        val onAppleSub = StateActionLambda(onSubscribed, 5)
        // The Apple check runs before the Stripe check, and both need subscription info already
        // loaded from the server. With none loaded, the Play billing flow is used.
        if (subsInfo != null && subsInfo.hadAppleSub()) {
            onAppleSub.invoke()
        } else if (subsInfo != null && subsInfo.hadStripeSub()) {
            AppUtils.openStripeSubscription(activity)
        } else {
            Tracker.logEvent("subscription_popup_bringup", from)
            val tabState = model.selectedIndex
            val monthlyState = model.monthlyGroup
            val yearlyState = model.yearlyGroup
            val details = if (tabState.value == 0) {
                monthlyState.value?.details
            } else {
                yearlyState.value?.details
            }
            val billing = model.billingClientLifecycle
            val result: BillingResult
            if (details is ProductDetails) {
                // Only tab value 1 switches to the yearly offer; every other value keeps the
                // monthly offer.
                var offer = monthlyState.value?.offers?.get(model.monthlyIndex.value)
                if (tabState.value == 1) {
                    offer = yearlyState.value?.offers?.get(model.yearlyIndex.value)
                }
                // With no offer found, an empty BillingResult stands in for a launch, and
                // isSuccess below decides whether the failure event is logged.
                result = if (offer != null) {
                    val oldPurchaseToken = model.currentPurchase.value?.purchaseToken
                    val launchMessage = "\u542f\u52a8\u8d2d\u4e70\u6d41\u7a0b \u4ea7\u54c1:$details"
                    // Debug logging is stripped from this build; only the channel check remains
                    "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
                    val event = StatEvent()
                    event.eventName = "TechStatistics"
                    event.setAction("billing_launch_purchase_start")
                    EventParamLambda(offer.productId, 9).invoke(event)
                    event.track()
                    // Throws NullPointerException if the selected offer has no token, which skips
                    // the launch and the failure event.
                    val offerToken = offer.offerToken!!
                    val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details)
                        .setOfferToken(offerToken)
                        .build()
                    val builder = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(listOf(productDetailsParams))
                    // A non-empty current purchase token turns the purchase into an update of the
                    // existing subscription rather than a new one.
                    if (oldPurchaseToken != null && oldPurchaseToken.isNotEmpty()) {
                        // Upgrade or downgrade of an existing subscription
                        val updateBuilder = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        if (oldPurchaseToken.isNotEmpty()) {
                            updateBuilder.setOldPurchaseToken(oldPurchaseToken)
                        }
                        updateBuilder.setSubscriptionReplacementMode(5)
                        builder.setSubscriptionUpdateParams(updateBuilder.build())
                    }
                    val udid = DeviceIdProvider.getUdid(activity, UdidCallback())
                    // When no device id is available, the fixed marker "UDID_INVALID" is sent as
                    // the account id instead.
                    builder.setObfuscatedAccountId(udid ?: "UDID_INVALID")
                    val flowParams = builder.build()
                    billing.launchBillingFlow(activity, flowParams)
                } else {
                    BillingResult()
                }
            } else {
                // Null details also reach this branch, so an unloaded product group throws here
                // rather than returning a failed result.
                if (details !is SkuDetails) {
                    val emptyMessage = "\u542f\u52a8\u8d2d\u4e70\u6d41\u7a0b, \u4ea7\u54c1\u4e3a\u7a7a"
                    // Debug logging is stripped from this build; only the channel check remains
                    "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
                    throw RuntimeException("launchBillingFlow,Product is empty")
                }
                val launchMessage = "\u542f\u52a8\u8d2d\u4e70\u6d41\u7a0b\u517c\u5bb9 \u4ea7\u54c1:$details"
                // Debug logging is stripped from this build; only the channel check remains
                "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
                val event = StatEvent()
                event.eventName = "TechStatistics"
                event.setAction("billing_launch_purchase_start")
                // The SKU path has no offer, so the event is tracked without a product id.
                EventParamLambda(null, 9).invoke(event)
                event.track()
                val builder = BillingFlowParams.newBuilder()
                    .setSkuDetails(details)
                val udid = DeviceIdProvider.getUdid(activity, UdidCallback())
                builder.setObfuscatedAccountId(udid ?: "UDID_INVALID")
                val flowParams = builder.build()
                result = billing.launchBillingFlow(activity, flowParams)
            }
            // This check covers only whether the flow launched; the purchase outcome itself is not
            // handled here.
            if (!AppUtils.isSuccess(result)) {
                Tracker.logEvent("subscription_popup_bringup_failed", from)
            }
        }
    }
}
