// Stand-in for com.android.billingclient.api.Purchase (Google Play Billing Library): one purchase read
// from the JSON the billing service returns.
package com.android.billingclient.api

import org.json.JSONObject

/**
 * Unlike the library's Purchase, equality here is by identity, not by the JSON and signature.
 */
class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)

    val products: List<String>
        get() {
            val array = json.optJSONArray("productIds")
            if (array == null) return if (json.has("productId")) listOf(json.optString("productId")) else emptyList()
            return (0 until array.length()).map { array.optString(it) }
        }

    val purchaseToken: String get() = json.optString("token", json.optString("purchaseToken"))
    val orderId: String? get() = json.optString("orderId").ifEmpty { null }
    val purchaseTime: Long get() = json.optLong("purchaseTime")

    /** 1 = PURCHASED, 2 = PENDING (the service writes 4 for pending). */
    val purchaseState: Int get() = if (json.optInt("purchaseState", 1) == 4) 2 else 1

    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged", true)
    val isAutoRenewing: Boolean get() = json.optBoolean("autoRenewing")

    override fun toString(): String = "Purchase. Json: $originalJson"
}
