package app.core

import android.app.Application

/**
 * Init task that takes the ads controller from the app's entry point and triggers it.
 */
class AdInitTask(
    val application: Application,
) : StartupTask("AdInitTask") {

    /**
     * Each cast throws ClassCastException if the component or the provided controller is of
     * another type.
     */
    override fun execute(name: String) {
        val entryPoint = FlowUtils.getComponent(application, AppEntryPoint::class.java) as CacheModule
        val adInterceptor = entryPoint.adsControllerProvider.get() as ComponentProvider
        (adInterceptor as AdsSubsController).refreshSubscriptions()
    }
}
