/*
 * BillingServiceConnection delivers both callbacks on the main thread.
 */
package app.core

/** Play Billing: told when the connection to the billing service is set up or lost. */
interface BillingClientStateListener {
    fun onBillingServiceDisconnected()
    fun onSetupFinished(billingResult: BillingResult)
}
