package common

/** The paywall's event reporter (event name with its "from" source): the same as app.core.SubscriptionReporter. */
typealias Analytics = app.core.SubscriptionReporter
