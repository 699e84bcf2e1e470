package app.core

/** The Play Billing library's BillingFlowParams.ProductDetailsParams, which the inlined library code names here. */
typealias ProductDetailsParams = com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
