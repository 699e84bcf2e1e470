package app.core

/** The account server the sign-in handlers talk to. */
interface AuthServer

class AuthServerImpl(val api: AccountApi) : AuthServer

/** The sign-in handlers' repository and ServiceProvider's AccountRepository are this server. */
typealias LoginRepositoryImpl = AuthServerImpl
typealias AccountRepository = AuthServerImpl
