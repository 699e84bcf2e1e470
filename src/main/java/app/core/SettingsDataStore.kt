/*
 * SettingsDataStore is another name for a Preferences DataStore, not a new type.
 */
package app.core

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

typealias SettingsDataStore = DataStore<Preferences>
