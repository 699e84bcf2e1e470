package app.core

/** Events BillingClientLifecycle.purchaseEvents carries. */
enum class BillingEvent {
    PURCHASE_UPDATE
}
