/*
 * Suspending task that, when invoked, writes value under the preferences' profileSetOnceKey; the
 * scope argument is ignored.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Records that the one-time analytics profile was sent. */
class ProfileSetOnceTask(
    private val preferences: UserPreferences,
    private val value: Boolean,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        preferences.update(preferences.profileSetOnceKey, value)
    }
}
