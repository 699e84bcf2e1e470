package app.core

/** The Play Billing library's BillingFlowParams, which the inlined library code names here. */
typealias BillingFlowParams = com.android.billingclient.api.BillingFlowParams
