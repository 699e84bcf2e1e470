/*
 * Sets a holder's busy flag while a suspend block runs, and clears it even if the block throws.
 */
package app.core

class MutexStateAction(
    private val state: BusyStateHolder,
    private val block: suspend (ActionScope) -> Unit
) {
    suspend fun run(scope: ActionScope) {
        state.isBusy.value = true
        try {
            block(scope)
        } finally {
            state.isBusy.value = false
        }
    }
}
