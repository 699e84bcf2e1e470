// Stand-in for com.android.billingclient.api.ProductDetails (Google Play Billing Library): a product
// with its subscription offers and pricing phases, read from the billing service's JSON. `json`,
// `skuDetailsToken` and `serializedDocid` are the internal members the app's inlined library code reads.
package com.android.billingclient.api

import org.json.JSONArray
import org.json.JSONObject

class ProductDetails(val originalJson: String) {
    /**
     * An empty or absent productId or type is accepted here, whereas the library's constructor
     * throws IllegalArgumentException for either.
     */
    val json: JSONObject = JSONObject(originalJson)

    val productId: String get() = json.optString("productId")
    val productType: String get() = json.optString("type")
    val title: String get() = json.optString("title")
    val name: String get() = json.optString("name")
    val description: String get() = json.optString("description")
    val skuDetailsToken: String get() = json.optString("skuDetailsToken")
    val serializedDocid: String get() = json.optString("serializedDocid")

    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? =
        json.optJSONArray("subscriptionOfferDetails")?.let { array ->
            (0 until array.length()).map { SubscriptionOfferDetails(array.getJSONObject(it)) }
        }

    class SubscriptionOfferDetails(json: JSONObject) {
        val basePlanId: String = json.optString("basePlanId")
        val offerId: String? = json.optString("offerId").ifEmpty { null }
        val offerToken: String = json.optString("offerIdToken")
        val offerTags: List<String> = strings(json.optJSONArray("offerTags"))
        val pricingPhases = PricingPhases(json.optJSONArray("pricingPhases") ?: JSONArray())
    }

    class PricingPhases(array: JSONArray) {
        val pricingPhaseList: List<PricingPhase> = (0 until array.length()).map { PricingPhase(array.getJSONObject(it)) }
    }

    class PricingPhase(json: JSONObject) {
        val formattedPrice: String = json.optString("formattedPrice")
        val priceAmountMicros: Long = json.optLong("priceAmountMicros")
        val priceCurrencyCode: String = json.optString("priceCurrencyCode")
        val billingPeriod: String = json.optString("billingPeriod")
        val billingCycleCount: Int = json.optInt("billingCycleCount")
        val recurrenceMode: Int = json.optInt("recurrenceMode")
    }

    override fun toString(): String = "ProductDetails{jsonString='$originalJson'}"

    private companion object {
        fun strings(array: JSONArray?): List<String> =
            if (array == null) emptyList() else (0 until array.length()).map { array.optString(it) }
    }
}
