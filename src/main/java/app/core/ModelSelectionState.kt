/*
 * Wraps a MutableStateFlow so writes go through setSelectedGptModel, while readers get the current
 * value or a read-only flow.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The GPT model picked on the home screen: 0 is GPT-3.5, 1 is GPT-4. */
class ModelSelectionState(initial: Int) {
    private val state = MutableStateFlow(initial)

    val value: Int
        get() = state.value

    /** The pick as it changes (the home screen's title follows it). */
    val selected: StateFlow<Int>
        get() = state

    fun setSelectedGptModel(model: Int) {
        // Setting an equal value emits nothing, because StateFlow skips equal values.
        state.value = model
    }
}
