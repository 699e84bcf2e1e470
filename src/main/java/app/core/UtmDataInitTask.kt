/*
 * Startup task that reads the persisted referrer state and, only when its config level exceeds 3,
 * opens an Install Referrer connection. The results of that connection go to a ReferrerListener,
 * which is given the client and the application.
 */
package app.core

import android.app.Application
import com.android.installreferrer.api.InstallReferrerClient
import java.util.Objects

class UtmDataInitTask(val application: Application) : StartupTask("UtmDataInitTask") {
    override fun execute(name: String) {
        val persistedValue: ReferrerTracker.PersistedValue = ReferrerTracker.current()
        Objects.toString(persistedValue)
        if (persistedValue.config.level > 3) {
            val build = InstallReferrerClient.newBuilder(application)
            val build2 = build.build()
            build2.startConnection(ReferrerListener(build2, application, 0))
        }
    }
}
