/*
 * Turns each emitted billing snapshot into subscription UI state on the view model. emit first
 * builds a ProductCompat from the product details, preferring subscription offers and falling back
 * to legacy sku details. It then publishes the first purchased and valid ITEM_ID purchase to
 * restoredState. Next it takes one of two branches on subsInfo.hadAvailableOrder, and each branch
 * builds a SubscriptionInfo for purchaseUiState and prunes the product list down to longer plans.
 * Because products is reassigned on that same ProductCompat, the final filterPurchases calls for
 * selectedProduct and errorMessage see the pruned list, so the order of these steps matters.
 */
package app.core

import android.text.TextUtils
import android.util.Log
import com.tordevio.almetra.AIChatApplication
import com.tordevio.almetra.R
import com.tordevio.almetra.ui.sub.PremiumViewModel
import java.text.DateFormat
import java.util.Date

/**
 * Every result of emit goes out through suspending emits on this view model's flows, in the order
 * the steps run.
 */
class ProductStatusCollector(
    val viewModel: PremiumViewModel
) : EmitSink<ProductStatusValue> {
    
    override suspend fun emit(value: ProductStatusValue) {
        val purchases = value.purchases
        val productCompat = value.productDetails
        val subsInfo = value.subsInfo

        // 1. 转换产品详情
        val subProduct = if (productCompat != null) {
            // Offers in productDetails take priority. skuDetails is used only when productDetails
            // is null or has no offers.
            val productDetails = productCompat.productDetails
            val skuDetails = productCompat.skuDetails

            logDebug("PremiumViewModel", "ProductCompat 转 SubProductDetails 开始 productDetails: ${productDetails?.subscriptionOfferDetails?.size}, skuDetails: $skuDetails")

            // 转 ProductCompat
            if (productDetails != null && !productDetails.subscriptionOfferDetails.isNullOrEmpty()) {
                // Each offer becomes one PremiumProductInfo. Offers whose period parsePeriodDays
                // cannot turn into days give null and are dropped by mapNotNull, so prods can end
                // up empty.
                val prods = productDetails.subscriptionOfferDetails!!.mapNotNull { offer ->
                    logDebug("PremiumViewModel", "basePlanId: ${offer.basePlanId} 转")
                    val pricingInfo = offer.pricingPhases

                    // Only the first pricing phase is read, for both period and price, so each
                    // offer's phase list must hold at least one entry.
                    val period = pricingInfo.pricingPhaseList[0].billingPeriod
                    val days = ProductCompatUtils.parsePeriodDays(period) // 返回 Int?

                    days?.let { d ->
                        val priceInfo = pricingInfo.pricingPhaseList[0]
                        // The variable named currency holds the phase's billing period string, and
                        // that string is what formatMonthlyPrice and the period field receive.
                        val currency = priceInfo.billingPeriod
                        val mic = priceInfo.formattedPrice
                        val rawPrice = priceInfo.priceAmountMicros
                        val basePlanId = offer.basePlanId

                        // The flags come only from substring checks: a basePlanId containing
                        // weekly is marked isTrialOffer, and one containing pro is marked
                        // isGooglePlay.
                        PremiumProductInfo(
                            basePlanId = basePlanId,
                            days = d,
                            price = mic,
                            priceRaw = rawPrice,
                            priceAmount = ProductCompatUtils.formatAmount(rawPrice),
                            priceStr = ProductCompatUtils.formatPrice(mic),
                            monthlyPriceStr = ProductCompatUtils.formatMonthlyPrice(rawPrice, currency),
                            period = currency,
                            paymentPeriod = offer.offerToken,
                            isTrialOffer = basePlanId.contains("weekly"),
                            isGooglePlay = basePlanId.contains("pro")
                        )
                    }  // 无 days 时返回 null（mapNotNull 自动过滤）
                }

                // status stays null when purchases is null. Otherwise findPurchaseStatus looks up
                // the product id in the list, and the result is logged before it is assigned.
                ProductCompat(
                    id = productDetails.productId,
                    products = prods,
                    productDetails = productDetails,
                    status = productDetails.productId.let { pid ->
                        purchases?.let { purchaseList ->
                            ProductCompatUtils.findPurchaseStatus(pid, purchaseList)
                        }
                    }
                ).also { ProductCompatUtils.logProduct(it) }
            } else if (skuDetails != null) {
                // On the legacy path one sku gives a single-entry product list with no basePlanId
                // or offer token, and isGooglePlay is fixed to false.
                val period = skuDetails.subscriptionPeriod
                val priceMicro = skuDetails.price
                val rawPrice = skuDetails.priceAmountMicros

                val price = ProductCompatUtils.formatPrice(priceMicro)
                val priceAmount = ProductCompatUtils.formatAmount(rawPrice)
                val monthlyPrice = ProductCompatUtils.formatMonthlyPrice(rawPrice, period)
                val isTrialOffer = skuDetails.sku.contains("weekly")

                val days = ProductCompatUtils.parsePeriodDays(period)  // 返回 Int?

                // Unlike the offer path, an unparseable period here drops the whole ProductCompat,
                // so subProduct becomes null rather than holding an empty list.
                days?.let { d ->
                    ProductCompat(
                        id = skuDetails.sku,
                        products = arrayListOf(
                            PremiumProductInfo(
                                basePlanId = null,
                                days = d,
                                price = priceMicro,
                                priceRaw = rawPrice,
                                priceAmount = priceAmount,
                                priceStr = price,
                                monthlyPriceStr = monthlyPrice,
                                period = period,
                                paymentPeriod = null,
                                isTrialOffer = isTrialOffer,
                                isGooglePlay = false
                            )
                        ),
                        productDetails = skuDetails,
                        status = purchases?.let { purchaseList ->
                            ProductCompatUtils.findPurchaseStatus(skuDetails.sku, purchaseList)
                        }
                    ).also { ProductCompatUtils.logProduct(it) }
                }  // 無 days 時返回 null
            } else {
                null
            }
        } else {
            // With no product details, subProduct is null, yet both branches below still emit
            // purchase UI state.
            null
        }
        
        // 2. 查找恢复订阅
        val hasRestoreSub = purchases.firstOrNull { purchase ->

            purchase.isPurchased && purchase.isValid && purchase.productId == SubscriptionIds.ITEM_ID

        }
        
        // restoredState gets the matching purchase, or null when there is none. The isLoading
        // check in the no-order branch reuses this same value.
        viewModel.restoredState.emit(hasRestoreSub)

        // 3. 查找订阅状态
        val sub = purchases.firstOrNull { purchase ->

            purchase.productId == SubscriptionIds.ITEM_ID

        }

        // 4. 处理订阅逻辑
        if (subsInfo != null && subsInfo.hadAvailableOrder) {
            // 情况 1：用户已有有效订阅
            subProduct?.let { compat ->
                compat.products = compat.products.filter { product ->
                    ProductCompatUtils.periodToDays(product.period) > subsInfo.periodToDays()
                }
            }
            
            // Products are pruned before this check, so hasUpgradableProducts means a strictly
            // longer plan remains. For example, if subsInfo.periodToDays() gives 30, only products
            // whose period maps above 30 days survive.
            val hasUpgradableProducts = subProduct?.products?.isNotEmpty() == true
            
            // A SubscriptionInfo is built only when chatData exists, parseToBillingPeriodPlan
            // yields a string resource and periodEnd is set. Any missing piece falls through to
            // getEmptyInfo.
            val availableDateStr = subsInfo.chatData?.let { chatData ->
                chatData.parseToBillingPeriodPlan()?.let { days ->
                    chatData.periodEnd?.let { periodEnd ->
                        val date = Date(periodEnd)
                        // periodEnd goes straight into Date, so it is read as epoch milliseconds,
                        // and it is formatted in the default locale's long date style.
                        val dateStr = DateFormat.getDateInstance(DateFormat.LONG).format(date)
                        val dateText = if (subsInfo.hadAvailableOrder) {
                            AIChatApplication.get().getString(R.string.expires_on_date, dateStr)
                        } else {
                            AIChatApplication.get().getString(R.string.expired_date, dateStr)
                        }
                        // The button reads manage when nothing longer is available and upgrade
                        // when something is. isManageRedirect mirrors the same condition.
                        val btnText = when {
                            subsInfo.hadAvailableOrder && !hasUpgradableProducts ->
                                AIChatApplication.get().getString(R.string.manage)
                            subsInfo.hadAvailableOrder && hasUpgradableProducts ->
                                AIChatApplication.get().getString(R.string.upgrade)
                            else ->
                                AIChatApplication.get().getString(R.string.restore)
                        }
                        if (subsInfo.hadAvailableOrder) {
                            SubscriptionInfo(
                                subStatus = SubscriptionState.Subscribe,
                                planLabel = AIChatApplication.get().getString(days),
                                date = dateText,
                                type = btnText,
                                isManageRedirect = !hasUpgradableProducts
                            )
                        } else {
                            SubscriptionInfo(
                                subStatus = SubscriptionState.UnSubscribe,
                                planLabel = AIChatApplication.get().getString(days),
                                date = dateText,
                                type = btnText,
                                isManageRedirect = false
                            )
                        }
                    }
                }
            } ?: ProductCompatUtils.getEmptyInfo()
            
            // This method only ever emits true to isLoading, and here it does so after
            // purchaseUiState and only when upgradable products remain.
            viewModel.purchaseUiState.emit(availableDateStr)
            
            if (subProduct?.products?.isNotEmpty() == true) {
                viewModel.isLoading.emit(true)
            }
        } else {
            // 情况 2：用户无有效订阅
            val info = sub?.let { purchase ->

                subProduct?.let { compat ->

                    val productInfo = compat.productFor(purchase)

                    // A plan label exists only when the first ITEM_ID purchase, valid or not, maps
                    // through productFor to a product whose period is exactly P1M, P1W or P1Y. Any
                    // other case leaves info null.
                    productInfo?.period?.let { period ->

                        val planLabel = when (period) {

                            "P1M" -> R.string.monthly_plan

                            "P1W" -> R.string.weekly_plan

                            "P1Y" -> R.string.annual_plan

                            else -> null

                        }

                        planLabel?.let { label ->
                            val expirationDate = Date(purchase.expiryTime * 1000)
                            val dateStr = DateFormat.getDateInstance(DateFormat.LONG).format(expirationDate)
                            val type = if (purchase.isPurchased && purchase.isValid) {

                                AIChatApplication.get().getString(R.string.expires_on_date, dateStr)

                            } else {

                                AIChatApplication.get().getString(R.string.expired_date, dateStr)

                            }

                            val isManageRedirect: Boolean
                            val btnText: String
                            if (purchase.isPurchased && purchase.isValid) {

                                // 是否存在比当前方案周期更长的可升级方案
                                val hasDifferentProduct = purchase.basePlanId?.let {

                                    // An upgrade exists when the purchase has a basePlanId and
                                    // some product's period maps to more days than the purchased
                                    // plan's. A missing basePlanId or an unresolved period counts
                                    // as no upgrade and leads to manage.
                                    val purchaseDays = compat.productFor(purchase)?.period?.let { planPeriod ->

                                        ProductCompatUtils.periodToDays(planPeriod)

                                    }

                                    purchaseDays?.let { days ->

                                        compat.products.any { product ->

                                            ProductCompatUtils.periodToDays(product.period) > days

                                        }

                                    } == true

                                } == true

                                if (!hasDifferentProduct) {

                                    btnText = AIChatApplication.get().getString(R.string.manage)
                                    isManageRedirect = true

                                } else {

                                    btnText = AIChatApplication.get().getString(R.string.upgrade)
                                    isManageRedirect = false

                                }

                            } else {

                                // Purchases that are not both purchased and valid get the restore
                                // button without a management redirect.
                                btnText = AIChatApplication.get().getString(R.string.restore)
                                isManageRedirect = false

                            }

                            SubscriptionInfo(

                                subStatus = SubscriptionState.Subscribe,

                                planLabel = AIChatApplication.get().getString(label),

                                date = type,

                                type = btnText,

                                isManageRedirect = isManageRedirect

                            )

                        }

                    }

                }

            }

            viewModel.purchaseUiState.emit(info ?: ProductCompatUtils.getEmptyInfo())

            // 过滤当前方案及较低档
            subProduct?.let { compat ->

                val activePurchase = purchases.firstOrNull { purchase ->

                    purchase.isPurchased && purchase.isValid && purchase.productId == compat.id

                }

                // currentDays comes from the purchased and valid purchase of this product id,
                // resolved through productFor. It stays null without such a purchase or a
                // basePlanId, and then the second filter keeps everything.
                val currentDays = activePurchase?.basePlanId?.let {

                    compat.productFor(activePurchase)?.period?.let { period ->

                        ProductCompatUtils.periodToDays(period)

                    }

                }

                // Two passes run here. The first drops products the user already holds as
                // purchased and valid, where a purchase matches by the incoming productId and,
                // when the product has a basePlanId, by that same basePlanId. The second drops
                // products that are not longer than currentDays, so with currentDays of 30 any
                // product whose period maps to 30 or fewer days is removed.
                compat.products = compat.products.filterNot { product ->

                    val purchase = purchases.firstOrNull { item -> item.productId == productCompat?.productId && (product.basePlanId == null || item.basePlanId == product.basePlanId) }

                    val isPurchased = purchase?.let { purchaseItem ->

                        purchaseItem.isPurchased && purchaseItem.isValid

                    } == true

                    isPurchased

                }.filterNot { product ->

                    currentDays != null && ProductCompatUtils.periodToDays(product.period) <= currentDays

                }

            }
            
            // isLoading is set only when products remain after pruning and a restorable purchase
            // was found earlier.
            if (subProduct?.products?.isNotEmpty() == true && hasRestoreSub != null) {
                viewModel.isLoading.emit(true)
            }
        }

        // 6. 更新其他状态
        viewModel.selectedProduct.emit(viewModel.filterPurchases(subProduct, false))
        // Both flows get filterPurchases of the same pruned ProductCompat, differing only in the
        // boolean flag. The calls still run when subProduct is null.
        viewModel.errorMessage.emit(viewModel.filterPurchases(subProduct, true))
    }

    // 仅在 debug_for_local 渠道下输出日志
    private fun logDebug(tag: String, message: String) {
        if ("debug_for_local" == (if (!TextUtils.isEmpty("google_play")) "google_play" else "")) {
            Log.d(tag, message)
        }
    }
}
