// Stand-in for the Google Play Store's billing service (action
// com.android.vending.billing.InAppBillingService.BIND in package com.android.vending). It lists the
// subscriptions the app asks for with their base plans, offers and prices, and answers every purchase
// flow unpaid (RESPONSE_CODE 1, no purchase). Only a test's own call to setPurchase makes a purchase.
package com.android.vending.billing

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import app.core.ProductIds
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class InAppBillingService : Service() {

    override fun onBind(intent: Intent?): IBinder = Binder(this)

    private class Binder(val context: Context) : IInAppBillingService.Stub() {
        override fun isBillingSupported(apiVersion: Int, packageName: String, type: String): Int {
            checkUp()
            return if (apiVersion in 3..17 && (type == "subs" || type == "inapp")) 0 else 3
        }

        override fun getSkuDetails(apiVersion: Int, packageName: String, type: String, skus: Bundle, extraParams: Bundle?): Bundle {
            checkUp()
            val productFormat = extraParams?.getString("SKU_DETAILS_RESPONSE_FORMAT") == "PRODUCT_DETAILS"
            val ids = skus.getStringArrayList("ITEM_ID_LIST") ?: arrayListOf()
            val details = ArrayList<String>()
            for (id in ids) {
                val plans = CATALOG[id] ?: continue
                // Only subscriptions are listed: an inapp query gets an empty DETAILS_LIST, while
                // the Play Store also lists one-time products.
                if (type != "subs") continue
                details.add((if (productFormat) productJson(id, plans, packageName) else skuJson(id, plans, packageName)).toString())
            }
            return Bundle().apply {
                putInt("RESPONSE_CODE", 0)
                putStringArrayList("DETAILS_LIST", details)
            }
        }

        override fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?) =
            buyIntent(packageName, sku)

        override fun getBuyIntentExtraParams(
            apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?, extraParams: Bundle
        ) = buyIntent(packageName, sku)

        /** The purchase sheet's answer is always "unpaid": the flow ends with USER_CANCELED and no purchase. */
        private fun buyIntent(packageName: String, sku: String): Bundle {
            checkUp()
            if (!CATALOG.containsKey(sku)) {
                return Bundle().apply { putInt("RESPONSE_CODE", 4); putString("DEBUG_MESSAGE", "Item unavailable: $sku") }
            }
            val answer = Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(packageName)
                .putExtra("RESPONSE_CODE", 1)
                .putExtra("DEBUG_MESSAGE", "Purchase of $sku left unpaid")
            return Bundle().apply {
                putInt("RESPONSE_CODE", 0)
                // The buy intent is a broadcast that carries the flow's result. The real service
                // returns a PendingIntent to the Play Store purchase screen instead, so no screen
                // is shown here.
                putParcelable("BUY_INTENT", PendingIntent.getBroadcast(context, sku.hashCode(), answer, PendingIntent.FLAG_IMMUTABLE))
            }
        }

        override fun getPurchases(apiVersion: Int, packageName: String, type: String, continuationToken: String?, extraParams: Bundle?): Bundle {
            checkUp()
            // For inapp nothing is returned, and continuationToken is ignored: everything comes in
            // one page, never with the INAPP_CONTINUATION_TOKEN the Play Store adds when more
            // remain.
            val owned = purchases.filter { it.optString("packageName") == packageName && type == "subs" }
            return Bundle().apply {
                putInt("RESPONSE_CODE", 0)
                putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ArrayList(owned.map { it.optString("productId") }))
                putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(owned.map { it.toString() }))
                // Signatures are empty strings, whereas the Play Store signs each purchase's JSON
                // with the app's licensing key, so these purchases cannot pass a check against
                // that key.
                putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ArrayList(owned.map { "" }))
            }
        }
    }

    /** A base plan or offer: its id, and its pricing phases as (billing period, price in micros). */
    private class Plan(val basePlanId: String, val offerId: String?, val phases: List<Pair<String, Long>>)

    companion object {
        private val CATALOG: Map<String, List<Plan>> = mapOf(
            ProductIds.SUBSCRIPTION to listOf(
                Plan("monthly", null, listOf("P1M" to 9_990_000L)),
                Plan("yearly", null, listOf("P1Y" to 59_990_000L)),
                Plan("yearly", "yearly-trial", listOf("P1W" to 0L, "P1Y" to 59_990_000L))
            ),
            "sub_test2" to listOf(
                Plan("monthly", null, listOf("P1M" to 4_990_000L)),
                Plan("yearly", null, listOf("P1Y" to 29_990_000L))
            )
        )

        private val purchases = CopyOnWriteArrayList<JSONObject>()

        /** While true (a test's own call), every call to the service fails as a dead binder would. */
        @Volatile
        @JvmStatic
        var outage = false

        /**
         * A test's own call: the signed-in user now owns productId. Like the Play Store, it announces the
         * change with a PURCHASES_UPDATED broadcast to the app. Returns the purchase token.
         */
        @JvmStatic
        fun setPurchase(context: Context, productId: String): String {
            val token = UUID.randomUUID().toString()
            val json = JSONObject()
                .put("orderId", "GPA.${purchases.size + 1}")
                .put("packageName", context.packageName)
                .put("productId", productId)
                .put("productIds", JSONArray().put(productId))
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", token)
                .put("acknowledged", false)
                .put("autoRenewing", true)
            purchases.add(json)
            context.sendBroadcast(
                Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(context.packageName)
                    .putExtra("RESPONSE_CODE", 0)
                    .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", arrayListOf(json.toString()))
                    .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", arrayListOf(""))
            )
            return token
        }

        /** A test's own call: forget every purchase and end any outage. */
        @JvmStatic
        fun reset() {
            purchases.clear()
            outage = false
        }

        private fun checkUp() {
            // Thrown in-process as a plain RemoteException; a dead remote binder raises its
            // DeadObjectException subclass.
            if (outage) throw RemoteException("billing service unavailable")
        }

        /**
         * Always formatted in US dollars, where the Play Store uses the buyer's currency and
         * locale.
         */
        private fun price(micros: Long) = if (micros == 0L) "Free" else "$" + String.format(java.util.Locale.US, "%.2f", micros / 1_000_000.0)

        private fun token(productId: String, plan: Plan) = "$productId:${plan.basePlanId}:${plan.offerId ?: ""}"

        private fun productJson(id: String, plans: List<Plan>, packageName: String): JSONObject {
            val offers = JSONArray()
            for (plan in plans) {
                val phases = JSONArray()
                plan.phases.forEachIndexed { index, (period, micros) ->
                    phases.put(
                        JSONObject().put("billingPeriod", period).put("priceAmountMicros", micros)
                            .put("formattedPrice", price(micros)).put("priceCurrencyCode", "USD")
                            // The last phase renews until cancelled (1); earlier ones run a fixed number of cycles (2).
                            .put("recurrenceMode", if (index == plan.phases.size - 1) 1 else 2)
                            .put("billingCycleCount", if (index == plan.phases.size - 1) 0 else 1)
                    )
                }
                val offer = JSONObject().put("basePlanId", plan.basePlanId).put("offerIdToken", token(id, plan))
                    .put("pricingPhases", phases).put("offerTags", JSONArray())
                if (plan.offerId != null) offer.put("offerId", plan.offerId)
                offers.put(offer)
            }
            return JSONObject().put("productId", id).put("type", "subs").put("packageName", packageName)
                .put("title", "$id (Almetra)").put("name", id).put("description", "Subscription $id")
                .put("skuDetailsToken", "sku:$id").put("subscriptionOfferDetails", offers)
        }

        private fun skuJson(id: String, plans: List<Plan>, packageName: String): JSONObject {
            val (period, micros) = plans.first().phases.last()
            return JSONObject().put("productId", id).put("type", "subs").put("packageName", packageName)
                .put("title", "$id (Almetra)").put("description", "Subscription $id")
                .put("price", price(micros)).put("price_amount_micros", micros).put("price_currency_code", "USD")
                .put("subscriptionPeriod", period).put("skuDetailsToken", "sku:$id")
        }
    }
}
