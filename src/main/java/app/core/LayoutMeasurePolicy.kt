/*
 * Measures and places children in one of two modes, chosen by which constructor ran. In mode 0
 * every child is measured with the incoming constraints, the largest width and height are
 * published to the shared SizeHolder state, and all children are stacked at the origin. In mode 1
 * a lambda supplies an optional rectangle per child, and each child is measured to that
 * rectangle's floored size and placed at its rounded top-left. Intrinsic queries follow the same
 * split.
 */
package app.core

import kotlin.math.floor

class LayoutMeasurePolicy : LayoutPolicy {
    // 0: all children sized to the largest one; 1: children sized and placed by the placement rectangles.
    val kind: Int
    /**
     * Holds the SizeHolder when kind is 0 and the placement lambda otherwise; every cast below
     * relies on the same constructor setting kind and payload together.
     */
    val payload: Any

    constructor(scope: SizeHolder) {
        kind = 0
        payload = scope
    }
    @Suppress("UNCHECKED_CAST")
    constructor(placements: () -> List<Rect2?>?) {
        kind = 1
        payload = placements
    }


    override fun measure(
        measureScope: DensityHolder2,
        measurables: List<Measurable>,
        l: Long
    ): LayoutResult = when (kind) {
        // Width and height maxima are taken separately, so they can come from different children;
        // with no children both stay 0 and a 0 by 0 size is published.
        0 -> {
            var widthMax = 0
            var heightMax = 0
            val size = measurables.map { it.measure(l) }
            val widest = size.maxByOrNull { it.width }
            widest?.let { widthMax = it.width }
            val highest = size.maxByOrNull { it.height }
            highest?.let { heightMax = it.height }

            (payload as SizeHolder).state.setValue(IntSize(SizePacking.pack(widthMax, heightMax)))

            // All children are placed at 0,0, so they overlap inside a layout sized by the two
            // maxima.
            StringFormat.layout(
                measureScope,
                widthMax,
                heightMax,
            ) {
                size.forEach {
                    it.place(0, 0)
                }
            }
        }
        else -> {
            // The lambda is called on every measure pass, so the rectangles can change between
            // passes; a null list measures and places nothing.
            @Suppress("UNCHECKED_CAST")
            val r = (payload as () -> List<Rect2?>?)()
            val placements = r?.let { rr ->
                @Suppress("MagicNumber")
                ArrayList<Pair<Placeable, IntOffset>>(rr.size).also { dst ->
                    var i = 0
                    val n = rr.size
                    // Rectangles are matched to measurables by index, so the list must not be
                    // longer than measurables; a null entry skips that child, leaving it
                    // unmeasured and unplaced.
                    while (i < n) {
                        val item = rr[i]
                        (if (item != null) {
                            // Sizes are floored, so a rectangle from left 10.4 to right 60.9 gives
                            // a width of floor(50.5) = 50.
                            val placeable = measurables[i].measure(
                                DbUtils.constraintsOf(
                                    floor(item.right - item.left).toInt(),
                                    floor(item.bottom - item.top).toInt(),
                                    5
                                )
                            )
                            val placeable2 =
                                DbUtils.offsetOf(NumberUtils.round(item.left), NumberUtils.round(item.top))
                            Pair(placeable, IntOffset(placeable2))
                        } else {
                            null
                        })?.let {
                            dst.add(it)
                        }
                        i++
                    }
                }
            }
            // Unlike mode 0, the layout takes the maximum width and height of the incoming
            // constraints rather than fitting the children.
            StringFormat.layout(
                measureScope,
                ConstraintHelper.maxWidth(l),
                ConstraintHelper.maxHeight(l)
            ) {
                placements?.let { pl ->
                    var i = 0
                    val n = pl.size
                    while (i < n) {
                        val (placeable, offset) = pl[i]
                        placeable.place(offset)
                        i++
                    }
                }
            }
        }
    }

    override fun minIntrinsicWidth(
        scope: IntrinsicScope,
        measurables: List<Measurable>,
        extent: Int
    ): Int = when (kind) {
        // IntrinsicSizeLambda computes each child's value for this extent and
        // SequenceOps.pickOrNull picks one result; with no children the result is 0. The other
        // three intrinsic methods differ only in the number they pass.
        0 -> {
            (SequenceOps.pickOrNull(
                SequenceOps.map(CollectionOps.asSequence(measurables), IntrinsicSizeLambda(extent, 7))
            ) as Int?) ?: 0
        }
        else -> StringFormat.minIntrinsicWidth(
            this,
            scope,
            measurables,
            extent
        )
    }

    override fun minIntrinsicHeight(scope: IntrinsicScope, measurables: List<Measurable>, extent: Int): Int =
        when (kind) {
            0 -> {
                (SequenceOps.pickOrNull(
                    SequenceOps.map(CollectionOps.asSequence(measurables), IntrinsicSizeLambda(extent, 5))
                ) as Int?) ?: 0
            }
            else -> StringFormat.minIntrinsicHeight(this, scope, measurables, extent)
        }

    override fun maxIntrinsicWidth(scope: IntrinsicScope, measurables: List<Measurable>, extent: Int): Int =
        when (kind) {
            0 -> {
                (SequenceOps.pickOrNull(
                    SequenceOps.map(CollectionOps.asSequence(measurables), IntrinsicSizeLambda(extent, 6))
                ) as Int?) ?: 0
            }
            else -> StringFormat.maxIntrinsicWidth(this, scope, measurables, extent)
        }

    override fun maxIntrinsicHeight(scope: IntrinsicScope, measurables: List<Measurable>, extent: Int): Int =
        when (kind) {
            0 -> {
                (SequenceOps.pickOrNull(
                    SequenceOps.map(CollectionOps.asSequence(measurables), IntrinsicSizeLambda(extent, 4))
                ) as Int?) ?: 0
            }
            else -> StringFormat.maxIntrinsicHeight(this, scope, measurables, extent)
        }
}
