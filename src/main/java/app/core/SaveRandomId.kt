/*
 * A suspend block that writes randomId.value under randomIdKey. The box is read when the block
 * runs, not when it is built, so any change made to it before then is what gets saved.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Stores the random id just picked by [UserPreferences.resolveRandomId]. */
class SaveRandomId(
    private val preferences: UserPreferences,
    private val randomId: IntBox,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        preferences.update(preferences.randomIdKey, randomId.value)
    }
}
