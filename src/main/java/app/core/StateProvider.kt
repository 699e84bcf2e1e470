package app.core

/**
 * Gives callers a FlowSource2 to read or observe state from.
 */
interface StateProvider {

    fun getState(): FlowSource2
}
