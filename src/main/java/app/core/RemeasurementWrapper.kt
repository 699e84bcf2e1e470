/*
 * Receives a remeasurement handle and stores it in the holder picked by type: a plain field for 0,
 * an observable state value otherwise. As an element it folds only itself and chains through
 * ElementDefaults.
 */
package app.core

import androidx.compose.ui.node.a

class RemeasurementWrapper(val state: ScrollStateHolder, val type: Int) : RemeasurementListener {
    override fun setRemeasurement(remeasurement: a) {
        when (type) {
            0 -> (state as DirectRemeasurementHolder).remeasurement = remeasurement
            else -> (state as ObservableRemeasurementHolder).remeasurementState.value = remeasurement
        }
    }

    override fun <R> foldIn(initial: R, operation: (R, PremiumPanelState?) -> R): R = operation(initial, this)
    override fun any(predicate: (PremiumPanelState?) -> Boolean): Boolean = ElementDefaults.any(this, predicate)
    override infix fun then(other: PremiumPanelState?): PremiumPanelState = ElementDefaults.then(this, other)
}
