/*
 * A suspend call that returns the server's status for one purchase token.
 */
package app.core

/** Registers a Play subscription purchase with the app server and answers the server's status. */
interface SubscriptionRegistrar {
    suspend fun registerSubscription(productId: String, purchaseToken: String): SubscriptionStatus
}
