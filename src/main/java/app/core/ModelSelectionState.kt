package app.core

import kotlinx.coroutines.flow.MutableStateFlow

/** The GPT model picked on the home screen: 0 is GPT-3.5, 1 is GPT-4. */
class ModelSelectionState(initial: Int) {
    private val state = MutableStateFlow(initial)

    val value: Int
        get() = state.value

    fun setSelectedGptModel(model: Int) {
        state.value = model
    }
}
