// Stand-in for com.android.billingclient.api.SkuDetails (Google Play Billing Library, legacy product
// details). `b` is the parsed JSON under the name the app's inlined library code reads.
package com.android.billingclient.api

import org.json.JSONObject

/**
 * An empty productId or type is accepted; the library's constructor throws
 * IllegalArgumentException.
 */
class SkuDetails(val originalJson: String) {
    @JvmField
    val b: JSONObject = JSONObject(originalJson)

    val sku: String get() = b.optString("productId")
    val type: String get() = b.optString("type")
    val price: String get() = b.optString("price")
    val priceAmountMicros: Long get() = b.optLong("price_amount_micros")
    val priceCurrencyCode: String get() = b.optString("price_currency_code")
    val subscriptionPeriod: String get() = b.optString("subscriptionPeriod")
    val title: String get() = b.optString("title")

    override fun toString(): String = "SkuDetails: $originalJson"
}
