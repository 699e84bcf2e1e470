package app.core

/** The app server's side of the subscriptions: where purchases are registered. */
class ServerRepository(val registrar: SubscriptionRegistrar)
