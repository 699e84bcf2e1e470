/*
 * Hilt bindings for one preferences DataStore in the file named settings, plus the two stores that
 * wrap it. All are singletons sharing that single instance.
 */
package app.core

import android.app.Application
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /** One store for the app's settings; the two shared-preference files are migrated into it, in this order. */
    @Provides
    @Singleton
    fun settingsDataStore(application: Application): SettingsDataStore = PreferenceDataStoreFactory.create(
        migrations = listOf(
            SharedPreferencesMigration(application, "Message_Cache"),
            SharedPreferencesMigration(application, "common_config")
        ),
        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
        produceFile = { application.preferencesDataStoreFile("settings") }
    )

    /**
     * PreferenceStore and UserPreferences wrap the same DataStore, so a write through one is
     * visible through the other. A second DataStore on the same file would fail at runtime.
     */
    @Provides
    @Singleton
    fun preferenceStore(dataStore: SettingsDataStore): PreferenceStore = PreferenceStore(dataStore)

    /**
     * A singleton, so every injection shares one wrapper.
     */
    @Provides
    @Singleton
    fun userPreferences(dataStore: SettingsDataStore): UserPreferences = UserPreferences(dataStore)
}
