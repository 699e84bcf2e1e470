/*
 * Called with a details list only on OK. Every failure passes a null list.
 */
package app.core

import com.android.billingclient.api.SkuDetails

/** Play Billing: receives the answer of a legacy SkuDetails query. */
interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: ArrayList<SkuDetails>?)
}
