package app.core

/** Reports a paywall event with its "from" source. */
fun reportEvent(event: String, from: String) = SubscriptionReporter.report(event, from)

/**
 * The kept form of the stripped debug log's argument checks (tag/message pairs, then the channel):
 * true when the channel is empty.
 */
fun checkLogArgs(vararg args: String): Boolean = args.last().isEmpty()
