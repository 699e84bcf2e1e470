/*
 * Copies a BillingResult's code and message into a failure record. API-call records carry no
 * result.
 */
package app.core

/** One diagnostics record of the Play Billing client: a failure (reason, operation, result) or an API call. */
data class BillingLogRecord(val reason: Int, val operation: Int, val responseCode: Int?, val debugMessage: String?)

/** Play Billing: builds the diagnostics records the client's event logger writes. */
object LogBillingResultBuilder {
    @JvmStatic
    fun failure(reason: Int, operation: Int, result: BillingResult) =
        BillingLogRecord(reason, operation, result.responseCode, result.debugMessage)

    /**
     * Reason 0 marks an API call rather than a failure.
     */
    @JvmStatic
    fun apiCall(operation: Int) = BillingLogRecord(0, operation, null, null)
}
