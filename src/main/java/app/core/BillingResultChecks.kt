/*
 * Extension checks over Play Billing response codes. Only isResponseOk accepts a null result, and
 * it treats null as not OK.
 */
package app.core

// Response-code groups the billing lifecycle branches on.

/** OK (0) on a result that exists. */
fun BillingResult?.isResponseOk(): Boolean = this != null && responseCode == 0

/**
 * The non-null form of isResponseOk: true only for code 0.
 */
fun BillingResult.isSuccessful(): Boolean = responseCode == 0

/** Transient failures worth another try: SERVICE_TIMEOUT, SERVICE_DISCONNECTED, ERROR, NETWORK_ERROR. */
fun BillingResult.isRetryable(): Boolean = responseCode in setOf(-3, -1, 6, 12)

/** The service or billing is not available here: SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE. */
fun BillingResult.isServiceUnavailable(): Boolean = responseCode == 2 || responseCode == 3
