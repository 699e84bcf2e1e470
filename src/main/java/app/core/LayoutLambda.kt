/*
 * Holds the captured values of several one-argument lambdas in one class, with kind choosing in
 * invoke which body runs and how the shared fields are read. Each constructor sets kind and stores
 * its arguments in generic fields that invoke casts back to concrete types, so a field's meaning
 * depends on kind. Kinds 0 and 1 go through place, kind 3 walks an item array, kind 4 goes to the
 * private invoke overload, and any other kind builds a listener registration.
 */
package app.core

import android.view.View
import kotlin.jvm.internal.Lambda
import kotlin.math.roundToInt

// Kinds 0 and 1 place a scrolled text field (horizontal / vertical); kind 2 is a DisposableEffect body.
// Kind 3 places items, with start and end holding the container width and height. Kind 4 records
// keys for the index range start..end.
class LayoutLambda : Lambda<Any?>, Function1<Any?, Any?> {
    /**
     * Set once by a constructor; a kind that doesn't match the constructor's field layout fails
     * with ClassCastException on the casts in invoke.
     */
    val kind: Int
    val receiver: Any?
    val owner: Any?
    val size: Int
    val target: Any?
    var start: Int = 0
    var end: Int = 0
    /**
     * Kind 3 stores its PlacedItem array here and kind 4 the HashMap that receives
     * identity-to-index entries; the other constructors leave it null.
     */
    var mapping: Any? = null

    /**
     * Sets kind 2, which invoke handles in its else branch by turning these values into a
     * ViewListener registration.
     */
    constructor(view: View, state: ListenerState, size: Int, callback: ListenerCallback) : super(1) {
        kind = 2
        receiver = view
        owner = state
        this.size = size
        target = callback
    }

    /**
     * kind is expected to be 0 or 1 here: place treats 0 as horizontal and every other value as
     * vertical.
     */
    constructor(scope: MeasureScope, modifier: LayoutModifier, placeable: Placeable, size: Int, kind: Int) : super(1) {
        this.kind = kind
        receiver = scope
        owner = modifier
        target = placeable
        this.size = size
    }

    constructor(start: Int, end: Int, mapping: HashMap<Any, Int>, owner: KeyIndexMap) : this(
        4,
        start,
        end,
        mapping, owner
    )


    constructor(items: Array<PlacedItem?>, action: ThemeApplyAction, width: Int, height: Int) : this(
        3,
        width,
        height,
        items,
        action
    )

    /**
     * Shared by the kind 3 and 4 constructors; receiver, size and target stay empty because those
     * kinds read only start, end, mapping and owner.
     */
    private constructor(kind: Int, start: Int, end: Int, mapping: Any?, owner: Any?) : super(1) {
        this.kind = kind
        this.start = start
        this.end = end
        this.mapping = mapping
        this.owner = owner
        receiver = null
        size = 0
        target = null
    }

    fun place(scope: StateScope) {
        when (kind) {
            0 -> {
                val measureScope = receiver as MeasureScope
                val modifier = owner as HorizontalScrollLayoutModifier
                val cursorOffset = modifier.cursorOffset
                val transformedText = modifier.transformedText
                val textLayoutResult = (modifier.textLayoutResultProvider() as TextLayoutResultProxy?)?.value
                // Only the horizontal case passes the layout direction; the vertical branch always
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
                // update runs before offset is read, so the placement below uses the position
                // adjusted for the current cursor rectangle.
                scrollerPosition.update(Orientation.Horizontal, cursorRect, size, placeable.width)
                // Content moves opposite to the scroll: an offset of 12.6 places the child at x =
                // -13, y = 0.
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
                scrollerPosition.update(Orientation.Vertical, cursorRect, size, placeable.height)
                // Same as the horizontal case on the y axis, with the placeable's height as the
                // bound instead of its width.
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
            3 -> {
                val scope = p1 as LayoutPlacer
                val items = mapping as Array<PlacedItem?>
                val action = owner as ThemeApplyAction
                // Null slots are skipped, and the alignment is read from action.policy again for
                // each item.
                for (item in items) {
                    if (item != null) {
                        val alignment = action.policy.alignment
                        // Item size and container size (start as width, end as height) are packed
                        // into Longs and aligned as left-to-right whatever the layout's direction.
                        val position = (alignment as BoxAlignment).align(
                            CursorUtils.packSize(item.width, item.height),
                            CursorUtils.packSize(start, end), LayoutDir.Ltr
                        )
                        // The aligned position comes back packed: the high 32 bits hold x and
                        // PackedIntOffset.y extracts y.
                        LayoutPlacer.place(scope, item, (position shr 32).toInt(), PackedIntOffset.y(position))
                    }
                }
                return Unit
            }
            4 -> {
                invoke(p1 as IntervalEntry)
                return Unit
            }
            else -> {
                // Reached for kind 2 and for any kind not listed above; the casts fail if the
                // object came from a different constructor.
                val view = receiver as View
                val state = owner as ListenerState
                val callback = target as ListenerCallback
                val listener = ViewListener(view, state, size, callback)
                val registration = ListenerRegistration(view, listener)
                // The registration is wrapped in a DisposableResult and returned as this lambda's
                // value.
                DisposableResult(5, registration)
            }
        }
    }

    private fun invoke(entry: IntervalEntry) {
        val key = (entry.content as IntervalContent).key as ((Int) -> Any?)?
        val first: Int = entry.startIndex
        // Clamps the entry's indices first..first+size-1 to start..end; for example start 5, end
        // 12, first 10, size 8 gives j from 10 to 12 and asks key for positions 0 to 2.
        val max: Int = Math.max(start, first)
        val min =
            Math.min(end, entry.size + first - 1)
        // An entry lying wholly outside start..end gives max greater than min and records nothing.
        if (max <= min) {
            var j = max
            while (true) {
                // Items without their own key get the default key for their index
                val identity: Any? = key?.invoke(j - first)
                    ?: androidx.compose.foundation.lazy.layout.b.i(j)
                (mapping as HashMap<Any?, Int?>).put(identity, j)
                val keyMap = owner as KeyIndexMap
                // keys is indexed relative to keyMap.offset, so j - offset must fall inside keys
                // or the write throws.
                keyMap.keys[j - keyMap.offset] = identity
                // Breaking at min before incrementing keeps j from passing min, so a range ending
                // at Int.MAX_VALUE does not overflow.
                if (j == min) {
                    break
                }
                j++
            }
        }
    }
}
