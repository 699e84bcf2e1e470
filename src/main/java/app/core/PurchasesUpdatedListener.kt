/*
 * Callback for purchase results; the purchases list may be null, not just empty.
 */
package app.core

import com.android.billingclient.api.Purchase

/** Play Billing: receives the result of a purchase flow and purchases the Play Store announces. */
interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}
