package app.core

import androidx.compose.runtime.State

/**
 * Gives callers a Compose State to read or observe state from.
 */
interface StateProvider {

    fun getState(): State<Boolean>
}
