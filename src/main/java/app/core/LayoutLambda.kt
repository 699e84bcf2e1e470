package app.core

import android.view.View
import kotlin.jvm.internal.Lambda
import kotlin.math.roundToInt

// Kinds 0 and 1 place a scrolled text field (horizontal / vertical); kind 2 is a DisposableEffect body.
class LayoutLambda : Lambda<Any?>, Function1<Any?, Any?> {
    val kind: Int
    val receiver: Any?
    val owner: Any?
    val size: Int
    val target: Any?

    constructor(view: View, state: ListenerState, size: Int, callback: ListenerCallback) : super(1) {
        kind = 2
        receiver = view
        owner = state
        this.size = size
        target = callback
    }

    /**
     * Pass kind 0 or 1 only; invoke treats any other value as a kind 2 lambda and would fail
     * casting the measure scope to a View.
     */
    constructor(scope: MeasureScope, modifier: LayoutModifier, placeable: Placeable, size: Int, kind: Int) : super(1) {
        this.kind = kind
        receiver = scope
        owner = modifier
        target = placeable
        this.size = size
    }

    fun place(scope: StateScope) {
        when (kind) {
            0 -> {
                val measureScope = receiver as MeasureScope
                val modifier = owner as HorizontalScrollLayoutModifier
                val cursorOffset = modifier.cursorOffset
                val transformedText = modifier.transformedText
                val textLayoutResult = (modifier.textLayoutResultProvider() as TextLayoutResultProxy?)?.value
                // Only the horizontal case honours right-to-left text; the vertical case always
                // passes false.
                val rtl = measureScope.layoutDirection == LayoutDirection.Rtl
                val placeable = target as Placeable
                val cursorRect = TextFieldScroll.getCursorRectInScroller(
                    measureScope,
                    cursorOffset,
                    transformedText,
                    textLayoutResult,
                    rtl,
                    placeable.width
                )
                val scrollerPosition = modifier.scrollerPosition
                // The position must be updated before its offset is read below, so placement uses
                // the scroll adjusted to this cursor rect.
                scrollerPosition.update(Orientation.Horizontal, cursorRect, size, placeable.width)
                // The offset is negated to shift content against the scroll; for example, an
                // offset of 12.6 places the content at x = -13.
                StateScope.placeRelative(scope, placeable, (-scrollerPosition.offset).roundToInt(), 0)
            }
            else -> {
                val measureScope = receiver as MeasureScope
                val modifier = owner as VerticalScrollLayoutModifier
                val cursorOffset = modifier.cursorOffset
                val transformedText = modifier.transformedText
                val textLayoutResult = (modifier.textLayoutResultProvider() as TextLayoutResultProxy?)?.value
                val placeable = target as Placeable
                val cursorRect = TextFieldScroll.getCursorRectInScroller(
                    measureScope,
                    cursorOffset,
                    transformedText,
                    textLayoutResult,
                    false,
                    placeable.width
                )
                val scrollerPosition = modifier.scrollerPosition
                // The extent here is the placeable height, although the cursor rect above is
                // computed from its width.
                scrollerPosition.update(Orientation.Vertical, cursorRect, size, placeable.height)
                StateScope.placeRelative(scope, placeable, 0, (-scrollerPosition.offset).roundToInt())
            }
        }
    }

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                place(p1 as StateScope)
                Unit
            }
            1 -> {
                place(p1 as StateScope)
                Unit
            }
            else -> {
                val view = receiver as View
                val state = owner as ListenerState
                val callback = target as ListenerCallback
                val listener = ViewListener(view, state, size, callback)
                val registration = ListenerRegistration(view, listener)
                DisposableResult(5, registration)
            }
        }
    }
}
