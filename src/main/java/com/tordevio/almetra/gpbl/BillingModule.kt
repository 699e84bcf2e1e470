/*
 * Lets Hilt inject BillingClientLifecycle as an app-wide singleton by handing out the instance
 * from getInstance, so injected and direct callers share one object.
 */
package com.tordevio.almetra.gpbl

import android.app.Application
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** Hilt binding of the one BillingClientLifecycle (its constructor is private; the companion holds the instance). */
@Module
@InstallIn(SingletonComponent::class)
object BillingModule {
    @Provides
    @Singleton
    fun billingClientLifecycle(application: Application): BillingClientLifecycle = BillingClientLifecycle.getInstance(application)
}
