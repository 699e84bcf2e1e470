package app.core

/** The Play Billing library's ProductDetails, which the inlined library code names here. */
typealias ProductDetails = com.android.billingclient.api.ProductDetails
