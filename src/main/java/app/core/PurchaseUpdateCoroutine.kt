/*
 * Narrows a billing purchase update to purchases containing the subscription product or
 * "sub_test2". It then emits that list and a PURCHASE_UPDATE event through the lifecycle's
 * purchases and purchaseEvents, in that order.
 */
package app.core

import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.tordevio.almetra.gpbl.BillingClientLifecycle

suspend fun handlePurchases(
	purchases: List<Purchase>?,
	lifecycle: BillingClientLifecycle
) {
	logDebug("BillingLifecycle", "处理购买记录, 购买记录列表大小:" + purchases?.size + " ")
	// A null list counts as empty, so an empty list and the event are still emitted.
	val active = if (purchases == null) emptyList() else {
		// These acknowledgement counts are only logged; the filter below ignores acknowledgement.
		val confirmed = purchases.count { it.isAcknowledged }
		val pending = purchases.count { !it.isAcknowledged }
		logDebug("BillingLifecycle", "记录确认和未确认购买, 确认=" + confirmed + " 未确认=" + pending)
		// A purchase is kept if any one of its products matches, even when it holds other products
		// too.
		purchases.filter { purchase ->
			purchase.products.any { it -> listOf(ProductIds.SUBSCRIPTION, "sub_test2").contains(it) }
		}
	}
	logDebug("BillingLifecycle", "处理购买记录，更新订阅列表 " + active.size)
	lifecycle.purchases.emit(active)
	lifecycle.purchaseEvents.emit(BillingEvent.PURCHASE_UPDATE)
}

