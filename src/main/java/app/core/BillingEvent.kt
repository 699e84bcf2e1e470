/*
 * A plain enum with no data; receivers branch on which of the two values arrives.
 */
package app.core

/** Events BillingClientLifecycle.purchaseEvents carries. */
enum class BillingEvent {
    PURCHASE_UPDATE,
    PURCHASE_STATUS_UPDATE_AFTER_SERVER
}
