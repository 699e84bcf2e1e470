package app.core

/** The Play Billing library's BillingResult, which the inlined library code names here. */
typealias BillingResult = com.android.billingclient.api.BillingResult
