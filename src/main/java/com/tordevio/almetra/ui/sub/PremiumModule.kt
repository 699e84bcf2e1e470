/*
 * Builds the app's single BillingRepository for Hilt. It wires together the server billing API and
 * the server subscription registrar, both made from ApiClients.primaryRetrofit, with the billing
 * client lifecycle and a background scope.
 */
package com.tordevio.almetra.ui.sub

import app.core.ApiClients
import app.core.BillingApi
import app.core.BillingApiCall
import app.core.BillingRepository
import app.core.ServerRepository
import app.core.ServerSubscriptionRegistrar
import com.tordevio.almetra.gpbl.BillingClientLifecycle
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Hilt binding of the one BillingRepository the paywall injects, over the app server's subscription calls. */
@Module
@InstallIn(SingletonComponent::class)
object PremiumModule {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope's other work; nothing here
     * cancels the scope, so it lasts as long as this singleton.
     */
    @Provides
    @Singleton
    fun billingRepository(billingClientLifecycle: BillingClientLifecycle): BillingRepository =
        BillingRepository(
            ApiClients.primaryRetrofit.create(BillingApi::class.java),
            ServerRepository(ServerSubscriptionRegistrar(ApiClients.primaryRetrofit.create(BillingApiCall::class.java))),
            billingClientLifecycle,
            CoroutineScope(SupervisorJob() + Dispatchers.IO)
        )
}
