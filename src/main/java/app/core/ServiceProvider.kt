/*
 * Builds the object for one index on each get() call. Indices 0, 1 and 8 create API interfaces
 * from Retrofit instances, 2 builds a preference store, and 3 to 7 assemble managers from the
 * application context and other providers held by owner. An index outside 0 to 8 throws
 * AssertionError carrying that index.
 */
package app.core

import com.tordevio.almetra.account.AccountManager

class ServiceProvider(val owner: AppGraph, val index: Int) : InstanceProvider {

    override fun get(): Any {
        val a = owner
        when (index) {
            0 -> {
                val repository = ApiClients.primaryRetrofit.create(CoreApi::class.java) as CoreApi
                // checkNotNullFromProvides guards a provided value before it is returned; 0 and 8
                // both create from primaryRetrofit, and 1 creates from secondaryRetrofit.
                DaggerChecks.checkNotNullFromProvides(repository)
                return repository
            }
            1 -> {
                val viewModel = ApiClients.secondaryRetrofit.create(AuxiliaryApi::class.java) as AuxiliaryApi
                DaggerChecks.checkNotNullFromProvides(viewModel)
                return viewModel
            }
            2 -> {
                val application = DaggerChecks.provideApplication(a.contextModule.applicationContext)
                DaggerChecks.checkNotNullFromProvides(application)
                // Two migrations, built from the Message_Cache and common_config preference names,
                // go to the factory in this order, together with a file producer for the
                // application.
                val migrations = CollectionHelpers.listOf(
                    arrayOf<PreferenceMigration>(
                        PreferenceMigrations.fromSharedPreferences(application, "Message_Cache"),
                        PreferenceMigrations.fromSharedPreferences(application, "common_config")
                    )
                )
                val produceFile = PreferencesFileProducer(application, 0)
                val dispatcher = DispatcherPool.IO
                // The store's scope combines the IO dispatcher with a new supervisor job created
                // on this call.
                val supervisor = SupervisorJobs.create()
                return PreferenceStoreFactory.create(
                    migrations,
                    ScopeFactory.create(ContextCombiner.plus(dispatcher, supervisor)),
                    produceFile
                )
            }
            3 -> {
                val app = DaggerChecks.provideApplication(a.contextModule.applicationContext)
                DaggerChecks.checkNotNullFromProvides(app)
                // Both controllers come from owner's providers rather than being built here.
                val adsController = a.adsControllerProvider.get() as AdsController
                val subsController = a.subsControllerProvider.get() as SubsController
                return MonetizationManager(app, adsController, subsController)
            }
            4 -> {
                val application = DaggerChecks.provideApplication(a.contextModule.applicationContext)
                DaggerChecks.checkNotNullFromProvides(application)
                return AppStateManager(application)
            }
            5 -> {
                val application = DaggerChecks.provideApplication(a.contextModule.applicationContext)
                DaggerChecks.checkNotNullFromProvides(application)
                return BillingManager(application, a.billingRepository())
            }
            6 -> {
                val premiumManager = a.premiumManagerProvider.get() as PremiumManager
                // The message limit combines the premium manager, preferences wrapping the shared
                // preference store, and a one-day counter over owner's counter store.
                val messagePreferences = MessagePreferences(a.preferenceStoreProvider.get() as PreferenceStore)
                val oneDayPersistenceCounter = OneDayPersistenceCounter(a.counterStore())
                return MessageLimitManager(
                    premiumManager,
                    messagePreferences,
                    oneDayPersistenceCounter
                )
            }
            7 -> {
                // Index 7 takes the account API from owner's provider and wraps it in
                // AuthServerImpl, while index 8 creates an AccountApi directly.
                val repository = a.accountApiProvider.get() as AccountApi
                return AccountManager(AuthServerImpl(repository))
            }
            8 -> {
                val repository = ApiClients.primaryRetrofit.create(AccountApi::class.java) as AccountApi
                DaggerChecks.checkNotNullFromProvides(repository)
                return repository
            }
            else -> throw AssertionError(index)
        }
    }
}
