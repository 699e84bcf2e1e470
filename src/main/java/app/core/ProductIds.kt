package app.core

/** Play product ids of the app's subscriptions. */
object ProductIds {
    /** The premium subscription the paywall sells. */
    const val SUBSCRIPTION = "almetra_premium"

    /** The server's name for the same premium subscription. */
    const val PRIMARY = SUBSCRIPTION
}
