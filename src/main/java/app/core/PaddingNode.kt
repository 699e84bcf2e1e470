/*
 * Layout modifier node that insets its single child by four padding values, each converted to
 * pixels by the measure scope. It sizes itself to the child plus that padding, kept within the
 * incoming constraints. Intrinsic queries go to the StringFormat node helpers.
 */
package app.core

class PaddingNode(
    var paddingStart: Float,
    var paddingTop: Float,
    var paddingEnd: Float,
    var paddingBottom: Float,
    var clipToBounds: Boolean
) : ModifierNode(), LayoutNodeModifier {
    override fun measure(
        measureScope: DensityHolder2,
        measurable: Measurable,
        l: Long
    ): LayoutResult {
        // Each side is rounded on its own before summing, so the total can differ from rounding
        // the summed padding.
        val horizontal = measureScope.roundToPx(paddingStart) + measureScope.roundToPx(paddingEnd)
        val vertical = measureScope.roundToPx(paddingTop) + measureScope.roundToPx(paddingBottom)
        // The constraints are shrunk by the total padding, so the child is measured only against
        // the space left inside it.
        val placeable = measurable.measure(DbUtils.offsetConstraints(l, -horizontal, -vertical))
        // For example, 20 px of horizontal padding and a child 100 px wide give 120, which is then
        // clamped to the constraints' width range.
        val lc = DbUtils.constrainWidth(l, placeable.width + horizontal)
        val lc1 = DbUtils.constrainHeight(l, placeable.height + vertical)
        return StringFormat.layout(measureScope, lc, lc1, PlaceChildren(this, placeable, measureScope, 6))
    }

    override fun minIntrinsicWidth(scope: NodeIntrinsicScope, measurable: IntrinsicMeasurable, extent: Int): Int =
        StringFormat.nodeMinIntrinsicWidth(this, scope, measurable, extent)

    override fun minIntrinsicHeight(scope: NodeIntrinsicScope, measurable: IntrinsicMeasurable, extent: Int): Int =
        StringFormat.nodeMinIntrinsicHeight(this, scope, measurable, extent)

    override fun maxIntrinsicWidth(scope: NodeIntrinsicScope, measurable: IntrinsicMeasurable, extent: Int): Int =
        StringFormat.nodeMaxIntrinsicWidth(this, scope, measurable, extent)

    override fun maxIntrinsicHeight(scope: NodeIntrinsicScope, measurable: IntrinsicMeasurable, extent: Int): Int =
        StringFormat.nodeMaxIntrinsicHeight(this, scope, measurable, extent)
}
