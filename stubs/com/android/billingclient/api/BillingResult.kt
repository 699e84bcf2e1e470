// Stand-in for com.android.billingclient.api.BillingResult (Google Play Billing Library): a response
// code with its debug message.
package com.android.billingclient.api

class BillingResult {
    /**
     * Settable here; the library's BillingResult exposes only getters.
     */
    var responseCode: Int = 0
    var debugMessage: String = ""

    class Builder {
        var responseCode: Int = 0
        var debugMessage: String = ""

        fun build(): BillingResult {
            val result = BillingResult()
            result.responseCode = responseCode
            result.debugMessage = debugMessage
            return result
        }
    }

    override fun toString(): String = "Response Code: $responseCode, Debug Message: $debugMessage"

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
