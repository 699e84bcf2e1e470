/*
 * Runs a full subscription sync each time the collected flow emits. It merges purchases from the
 * billing client into the local records and pushes them to the server when they changed. It then
 * publishes the refreshed status, premium flag and current subscription on the repository, and
 * emits an update event.
 */
package app.core

import android.text.TextUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tordevio.almetra.gpbl.BillingClientLifecycle
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

class SubscriptionSyncer(val repository: BillingRepository) :
    FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        syncSubscriptions()
    }

    suspend fun syncSubscriptions() {
        val purchases = repository.billingClientLifecycle.purchasesFlow.value
        val localPurchases = repository.api.getSubscriptionStatus()
        logDebug("BillingRepository", "监听 Google Api 订阅购买回调 $purchases, 本地购买记录：$localPurchases")
        // The merge result decides whether the local records are sent back through the api; if
        // nothing changed, no sync call is made.
        val updatedPurchases = BillingRepository.updateLocalPurchases(localPurchases, purchases)
        if (updatedPurchases) {
            repository.api.syncPurchases(localPurchases)
        }
        repository.queryProductDetails(purchases.flatMap { it.products })
        UserSessionManager.syncSubscription()
        logDebug("BillingRepository", "请求服务端完成")
        // Status is read again after the server round trip, so the published values reflect the
        // server rather than the earlier local read.
        val status = repository.api.getSubscriptionStatus()
        logDebug("BillingRepository", "本地订阅详情改变 $status")
        repository.purchases.value = status
        // True only when some entry has a subscription SKU and is both active and auto-renewing;
        // an active entry with renewal turned off gives false.
        val premium = status.any { it.productId in BillingClientLifecycle.subscriptionSkus && it.active && it.autoRenewing }
        repository.isRefreshing.value = premium
        // Null when no entry has a subscription SKU.
        repository.currentStatus.value = status.firstOrNull { it.productId in BillingClientLifecycle.subscriptionSkus }
        val jsonObject = JSONObject().apply {
            put("sub_status", repository.getSubscriptionStatus())
        }
        SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObject)
        repository.purchaseEvents.emit(BillingEvent.PURCHASE_STATUS_UPDATE_AFTER_SERVER)
    }

    // 判断当前渠道是否为 debug_for_local
    private fun logDebug(tag: String, message: String) {
        val channel = if (!TextUtils.isEmpty("google_play")) "google_play" else ""
        channel == "debug_for_local"
    }

}
