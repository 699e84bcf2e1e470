/*
 * Wraps a PreferenceStore. read and its alias get cast store.read's result with a caller default,
 * putString goes through store.update, and remove edits the DataStore directly.
 */
package app.core

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

/** String values kept on the app's preference store (read, put, remove by key). */
open class PreferencesRepository(val store: PreferenceStore) {

    @Suppress("UNCHECKED_CAST")
    fun <T> read(key: Preferences.Key<T>, default: T): T = store.read(key, default) as T

    fun <T> get(key: Preferences.Key<T>, default: T): T = read(key, default)

    suspend fun putString(key: Preferences.Key<String>, value: String) = store.update(key, value)

    suspend fun remove(key: Preferences.Key<*>) {
        store.dataStore.edit { it.remove(key) }
    }
}
