/*
 * Callback that receives a purchases query's billing result and the purchases it returned.
 */
package app.core

import com.android.billingclient.api.Purchase

/** Play Billing: receives the answer of a purchases query. */
interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: List<Purchase>)
}
