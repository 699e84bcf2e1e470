/*
 * Wraps the DataStore with blocking reads and suspending writes, and defines four boolean debug
 * keys.
 */
package app.core

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** Typed settings on the app's preference DataStore, with the debug switches of the debug screen. */
open class PreferenceStore(val dataStore: SettingsDataStore) {

    val sensorDebugKey = DescriptorUtils.booleanKey("sensor_debug")
    val adRewardV1DebugKey = DescriptorUtils.booleanKey("ad_reward_v1_debug")
    val loggerDebugKey = DescriptorUtils.booleanKey("logger_debug")
    val stagingKey = DescriptorUtils.booleanKey("staging")

    /** Reads the stored value, or [default] when nothing is stored. */
    fun <T> read(key: Preferences.Key<T>, default: T): Any? = runBlocking { dataStore.data.first()[key] ?: default }

    /**
     * Same as read.
     */
    fun <T> get(key: Preferences.Key<T>, default: T): Any? = read(key, default)

    suspend fun <T> update(key: Preferences.Key<T>, value: T) {
        // Suspends until the edit has been written to the DataStore.
        dataStore.edit { it[key] = value }
    }

    /**
     * Returns false when nothing is stored; the cast holds because the key is a boolean key.
     */
    fun isStaging(): Boolean = read(stagingKey, false) as Boolean
}
