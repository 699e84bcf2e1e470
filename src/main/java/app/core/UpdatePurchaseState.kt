/*
 * Forwards the billing result unchanged to the lifecycle's purchaseEvents through a suspending
 * emit, so the caller resumes only once emit returns.
 */
package app.core

import com.android.billingclient.api.Purchase
import com.tordevio.almetra.gpbl.BillingClientLifecycle

/**
 * Passes the outcome of a purchase update (its billing result) to the lifecycle's purchase events,
 * so a paywall learns whether the flow was paid, cancelled or failed.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun updatePurchaseState(result: BillingResult, lifecycle: BillingClientLifecycle, purchases: List<Purchase>?) {
    lifecycle.purchaseEvents.emit(result)
}
