/*
 * Suspends until the preference DataStore emits its first value, which is then discarded; the
 * scope and completion are not used.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Loads the stored preferences once at start, so the reads that follow see them. */
class LoadPreferencesTask(completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppPreferences.userPreferences().dataStore.data.first()
    }
}
