/*
 * Hilt entry point that hands the singleton component's two preference stores to code Hilt does
 * not inject.
 */
package app.core

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface CacheModule {
    fun debugPreference(): PreferenceStore

    fun userPreferences(): UserPreferences
}
