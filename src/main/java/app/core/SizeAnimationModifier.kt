/*
 * Layout modifier that measures its child at the given constraints, then reports an animated size
 * and places the child with an animated offset. Both animations are driven through
 * TransitionAnimation.animate, with targets built from this modifier and the child's measured
 * size. When an alignment is set, the child is also shifted to align it inside the animated size,
 * using a left-to-right direction. The child keeps its own measured size, while the parent sees
 * the animated one.
 */
package app.core

class SizeAnimationModifier(
    sizeAnimation: TransitionAnimation,
    offsetAnimation: TransitionAnimation,
    expand: FlowSource2,
    shrink: FlowSource2,
    alignment: AlignmentSource
) : LayoutModifierBase() {
    /**
     * When null, the alignment offset is zero and only the animated offset moves the child.
     */
    var alignmentCallback: ContentAlignment? = null
    val sizeAnimation: TransitionAnimation = sizeAnimation
    val offsetAnimation: TransitionAnimation = offsetAnimation
    val expand: FlowSource2 = expand
    val shrink: FlowSource2 = shrink
    val alignment: FlowSource2 = alignment

    /**
     * Built once from this modifier and reused on every measure pass as the size transition spec.
     */
    val sizeLookup = SizeTransitionSpec(this)

    override fun MeasureScope.measure(measurable: Measurable, constraints: Long): MeasureResult {
        val placeable: Placeable = measurable.measure(constraints)
        // Packs the measured width and height into one Long, which serves as the base for both
        // animation targets.
        val measuredSize = IntPairs.pack(placeable.width, placeable.height)
        val size = (sizeAnimation.animate(
            sizeLookup,
            SizeTargetByState(this@SizeAnimationModifier, measuredSize)
        ).value as SizeValue).packed
        val offset = (offsetAnimation.animate(
            OffsetTransitionSpec.INSTANCE,
            OffsetTargetByState(this@SizeAnimationModifier, measuredSize)
        ).value as OffsetValue).packed
        val currentAlignment = alignmentCallback
        val alignOffset = if (currentAlignment != null) {
            (currentAlignment as BiasContentAlignment).align(measuredSize, size, LayoutDirection.Ltr)
        } else {
            OffsetValue.ZERO
        }

        // The width is packed into the upper 32 bits of the size value
        return MeasureLayouts.layout(
            this,
            (size shr 32).toInt(),
            SizeValue.height(size),
            PlaceWithOffset(placeable, alignOffset, offset)
        )
    }
}
