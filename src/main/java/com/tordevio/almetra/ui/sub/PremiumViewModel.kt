/*
 * Feeds the premium purchase screen from BillingRepository and BillingClientLifecycle, both
 * injected by Hilt. It re-exposes their flows and holds its own selection state: tab, page and
 * chosen offer per tab. Play product details are mapped into SubProductDetails with one
 * SubOfferDetails per offer. The current purchase and premium flag are derived from the purchases
 * flow. Two init blocks keep isLoading in line with the subscription query flag and emit
 * subscribeSuccess on purchase updates. subscribe then builds and launches the Play billing flow
 * for the offer the user picked, replacing an existing purchase when there is one.
 */
package com.tordevio.almetra.ui.sub

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.BillingRepository
import app.core.InitialPurchaseState
import app.core.PremiumProductGroup
import app.core.PremiumAnalyticsAction
import app.core.PremiumProductInfo
import android.app.Activity
import androidx.compose.runtime.MutableState
import app.core.DeviceUtils
import app.core.SubProduct
import app.core.reportEvent
import com.android.billingclient.api.BillingFlowParams
import com.tordevio.almetra.account.model.ServerUserInfo
import common.SubOfferDetails
import common.SubProductDetails
import kotlinx.coroutines.flow.map
import com.tordevio.almetra.gpbl.BillingClientLifecycle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import app.core.BillingEvent
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class PremiumViewModel @Inject constructor(
    val billingClientLifecycle: BillingClientLifecycle,
    val billingRepository: BillingRepository
) : ViewModel() {

    // --- 产品列表状态 ---
    val productsState = billingRepository.premiumProductsState

    val purchaseUiState = MutableStateFlow(InitialPurchaseState)

    // BillingClient 的连接状态
    val connectionState = billingClientLifecycle.connectionState

    // 购买结果事件流
    val purchaseEvents = billingRepository.purchaseEvents

    // --- 订阅状态 (Subscription State) ---
    val subscriptionStatus = billingRepository.subscriptionStatus

    // --- 选中和错误状态 ---
    val selectedProduct = MutableStateFlow<PremiumProductInfo?>(null)
    /**
     * The "State" names refer to the same mutable objects as the fields above them, so a write
     * through either name is seen through both.
     */
    val selectedProductState = selectedProduct

    val errorMessage = MutableStateFlow<String?>(null)
    val errorMessageState = errorMessage

    val isLoading = MutableStateFlow(false)
    val isLoadingState = isLoading

    val retryCount = MutableStateFlow(0)
    val retryCountState = retryCount

    // Tab选择状态
    val selectedIndex = MutableStateFlow(0)
    val selectedIndexState = selectedIndex

    // 页面滑动索引
    val pageIndex = MutableStateFlow(0)
    val pageIndexState = pageIndex

    val restoredState = MutableStateFlow<Boolean?>(null)

    /**
     * True only when both products and purchases are non-empty; it starts as false, and the
     * upstream flows are collected only while someone subscribes.
     */
    val uiState = combine(
        billingClientLifecycle.productsFlow,
        billingClientLifecycle.purchasesFlow
    ) { products, purchases ->
        products.isNotEmpty() && purchases.isNotEmpty()
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        false
    )

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Every emission of the products state resets the retry counter to 0.
            productsState.collect {
                retryCount.emit(0)
            }
            errorMessage.emit(null)
        }
    }

    // Keeps only the products whose subscription flag matches the requested one
    fun filterPurchases(group: PremiumProductGroup?, isSubscription: Boolean): PremiumProductGroup? {
        // A missing group yields null rather than an empty group.
        if (group == null) {
            return null
        }
        // Expects group.products to be non-null; a null list throws here.
        val filtered = group.products!!.filter { it.isSubscription == isSubscription }
        // The filtered list is set on the copy only, so the caller's group keeps all its products;
        // for example, a subscription A and a one-time B with isSubscription true leave only A.
        return group.copy().apply {
            products = filtered
        }
    }

    // --- 付费墙 (paywall) ---
    val basicOfferIndex = MutableStateFlow(0)
    /**
     * One offer index per paywall tab; onOfferSelected writes tab 0 to basic and any other tab to
     * pro.
     */
    val proOfferIndex = MutableStateFlow(0)

    /** The basic (ProductIds.SUBSCRIPTION) and pro (sub_test2) products with their offers. */
    val basicProductDetails = billingClientLifecycle._subProductState.map { toSubProductDetails(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val proProductDetails = billingClientLifecycle._subTestProductState.map { toSubProductDetails(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** True while a refresh or a server registration of a purchase runs. */
    val isSubscribing get() = billingRepository.subscriptionFlow

    /**
     * Only the first purchase counts, or null when Play holds none; subscribe uses its token to
     * replace that purchase.
     */
    val currentPurchase = billingClientLifecycle.purchasesFlow.map { it.firstOrNull() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Premium while Play holds a purchase; a new purchase (no purchase before) is a subscribe success. */
    val premiumState = billingClientLifecycle.purchasesFlow.map { it.isNotEmpty() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    /**
     * Has no replay, so a success emitted while nothing collects is lost.
     */
    val subscribeSuccess = MutableSharedFlow<Boolean>()

    init {
        viewModelScope.launch {
            // isLoading mirrors the lifecycle's subscription-query flag for as long as the
            // ViewModel lives.
            billingClientLifecycle._isQueryingSubsFlow.collect { isLoading.value = it }
        }
        viewModelScope.launch {
            billingClientLifecycle.purchaseEvents.collect {
                // Other events are ignored, and so is an update that leaves the purchase list
                // empty.
                if (it == BillingEvent.PURCHASE_UPDATE && billingClientLifecycle.purchases.value.isNotEmpty()) {
                    subscribeSuccess.emit(true)
                }
            }
        }
    }

    private fun toSubProductDetails(product: SubProduct?): SubProductDetails? {
        // A null product, or a product without Play details, maps to null.
        val details = product?.productDetails ?: return null
        // Offers come from the subscription offer list, which becomes empty when Play returns
        // none; each offer takes its price and period from its first pricing phase only.
        val offers = details.subscriptionOfferDetails.orEmpty().map { offer ->
            val phase = offer.pricingPhases.pricingPhaseList.firstOrNull()
            // An offer with no pricing phases gets empty price and period strings instead of
            // failing.
            SubOfferDetails(details.productId, offer.basePlanId, offer.offerToken,
                phase?.formattedPrice.orEmpty(), phase?.billingPeriod.orEmpty())
        }
        return SubProductDetails(details, offers)
    }

    /** Queries the subscription products and purchases again (kind 0 of PremiumAnalyticsAction). */
    fun getAllProducts() = PremiumAnalyticsAction(this, billingRepository.from, 0).invoke()

    fun checkPremiumStatus() = billingClientLifecycle.querySubscriptionPurchases(true)

    fun onPageClose(from: String) = PremiumAnalyticsAction(this, from, 2).invoke()

    fun onTabChanged(tab: Int) {
        selectedIndex.value = tab
    }

    fun onOfferSelected(tab: Int, offerIndex: Int) {
        // Any tab other than 0 is treated as the pro tab.
        if (tab == 0) basicOfferIndex.value = offerIndex else proOfferIndex.value = offerIndex
    }

    /**
     * Launches the Play billing flow for the chosen offer (as LaunchPurchaseAction does): an existing
     * purchase is replaced, the device id is the obfuscated account id, a failed launch is reported.
     */
    fun subscribe(
        activity: Activity,
        details: SubProductDetails?,
        offerIndex: Int,
        from: String,
        accountInfo: ServerUserInfo?,
        showLoadingDialog: MutableState<Boolean>
    ) {
        // The click is reported even when no launch follows.
        reportEvent("click_subscription", from)
        // An index outside the offer list, or missing details, ends the call silently after only
        // the click event.
        val offer = details?.offers?.getOrNull(offerIndex) ?: return
        reportEvent("subscription_popup_bringup", from)
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(details.productDetails)
            .setOfferToken(offer.offerToken)
            .build()
        val builder = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productDetailsParams))
        // When a current purchase has a non-empty token, the new flow is set up as a replacement
        // of that subscription, with replacement mode 5 passed to Play.
        val oldPurchaseToken = currentPurchase.value?.purchaseToken
        if (!oldPurchaseToken.isNullOrEmpty()) {
            builder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldPurchaseToken)
                    .setSubscriptionReplacementMode(5)
                    .build()
            )
        }
        // Falls back to the literal "UDID_INVALID" when no device id is available.
        builder.setObfuscatedAccountId(DeviceUtils.getUdid(activity, null) ?: "UDID_INVALID")
        // The dialog is raised and lowered around the synchronous launch call, so it shows only
        // while the flow is being launched, not during the purchase itself.
        showLoadingDialog.value = true
        val result = billingClientLifecycle.launchBillingFlow(activity, builder.build())
        showLoadingDialog.value = false
        // Any response code other than 0 (OK in Play Billing) counts as a failed launch for
        // reporting; nothing is shown to the user here.
        if (result.responseCode != 0) {
            reportEvent("subscription_popup_bringup_failed", from)
        }
    }
}
