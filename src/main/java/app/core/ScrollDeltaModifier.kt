/*
 * Makes a ScrollerPosition draggable by touch and fling through Compose's scrollable modifier.
 * Modifier.composed lets it read the layout direction and remember objects per call site. Raw
 * deltas go to a ScrollDeltaLambda for the position. The resulting scrollable state is wrapped in
 * BoundedScrollableState before being handed to scrollable, along with the position's own
 * orientation.
 */
package app.core

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

@OptIn(ExperimentalFoundationApi::class)
fun Modifier.scrollDelta(
    state: ScrollerPosition,
    enabled: Boolean,
    interactionSource: MutableInteractionSource?
): Modifier = composed {
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // Scrolling is reversed except for horizontal scrolling in RTL layouts
    val reverseDirection = state.orientation == Orientation.Vertical || !isRtl
    // Keyed on state, so passing a different position object builds a new delta consumer and,
    // through it, a new scrollable state.
    val consumeScrollDelta: (Float) -> Float = remember(state) { ScrollDeltaLambda(18, state) }
    val scrollableState = rememberScrollableState(consumeScrollDelta)
    val boundedState = remember(scrollableState, state) {
        BoundedScrollableState(scrollableState, state)
    }
    Modifier.scrollable(
        state = boundedState,
        orientation = state.orientation,
        overscrollEffect = null,
        enabled = enabled && state.maximum != 0.0f,
        reverseDirection = reverseDirection,
        flingBehavior = null,
        interactionSource = interactionSource
    )
}
