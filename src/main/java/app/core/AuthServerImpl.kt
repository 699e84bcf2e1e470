/*
 * A marker interface for the account server; the implementation only holds the account API.
 */
package app.core

/** The account server the sign-in handlers talk to. */
interface AuthServer

class AuthServerImpl(val api: AccountApi) : AuthServer
