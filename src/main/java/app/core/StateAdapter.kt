/*
 * Answers list position queries from a StateHolder, re-reading the layout info state on every call
 * rather than keeping it.
 */
package app.core

import androidx.compose.ui.node.LayoutNode

class StateAdapter(
    val state: StateHolder
) : ListState {
    private val layoutInfo: LazyListLayoutInfo
        get() = state.layoutInfoState.value as LazyListLayoutInfo

    override fun firstPlacedIndex(): Int {
        return (state.firstVisibleIndexState.value as Number).toInt()
    }

    override fun itemCount(): Int {
        return layoutInfo.totalItemsCount
    }

    override fun lastPlacedIndex(): Int {
        // last() throws NoSuchElementException when nothing is visible, so callers check
        // hasVisibleItems first.
        return (layoutInfo.visibleItemsInfo.last() as LazyListItemInfo).index
    }

    override fun hasVisibleItems(): Boolean {
        return layoutInfo.visibleItemsInfo.isNotEmpty()
    }

    override fun remeasure() {
        (state.remeasurement as LayoutNode?)?.forceRemeasure()
    }
}
