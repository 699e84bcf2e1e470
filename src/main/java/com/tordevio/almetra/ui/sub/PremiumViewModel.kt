package com.tordevio.almetra.ui.sub

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.BillingRepository
import app.core.InitialPurchaseState
import app.core.PremiumProductGroup
import app.core.PremiumProductInfo
import com.tordevio.almetra.gpbl.BillingClientLifecycle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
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

    /**
     * Holds the purchase flow state and starts at InitialPurchaseState.
     */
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
     * These State aliases are the same mutable flows, not read-only views, so writes through
     * either name are seen by both.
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
     * This is true only when both products and purchases are non-empty. It starts as false and
     * stops collecting when no one is subscribed.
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
            // Every emission of productsState resets retryCount to 0.
            productsState.collect {
                retryCount.emit(0)
            }
            errorMessage.emit(null)
        }
    }

    // Keeps only the products whose subscription flag matches the requested one
    private fun filterProducts(group: PremiumProductGroup?, isSubscription: Boolean): PremiumProductGroup? {
        if (group == null) {
            return null
        }
        // If group.products is null, the `!!` throws.
        val filtered = group.products!!.filter { it.isSubscription == isSubscription }
        // products is reassigned on the copy, not on group.
        return group.copy().apply {
            products = filtered
        }
    }
}
