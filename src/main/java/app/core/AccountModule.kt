/*
 * Hilt provides an account manager over AuthServerImpl and the account API that
 * CoreUtils.createService builds. Because the provider has no scope, each injection gets a new
 * manager and a new server wrapper.
 */
package app.core

import com.tordevio.almetra.account.AccountManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The account manager the sign-in and settings screens get, on the app server's account API. */
@Module
@InstallIn(SingletonComponent::class)
object AccountModule {
    @Provides
    fun accountManager(): AccountManager =
        AccountManager(AuthServerImpl(CoreUtils.createService(NetworkClient.instance(), AccountApi::class.java)))
}
