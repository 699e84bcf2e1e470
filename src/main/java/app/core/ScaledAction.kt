/*
 * One callable whose behaviour is picked by type. Type 0 forwards a frame time to an AnimatedValue
 * until it is done. Type 1 keeps a MutableState<Size> at the incoming size times scale. Any other
 * type draws the content, then a bottom border line. The secondary constructor fixes type 0.
 */
package app.core

class ScaledAction(val scale: Float, val target: Any, val type: Int) : Function1<Any?, Any?> {
    constructor(target: AnimatedValue, scale: Float) : this(scale, target, 0)

    override fun invoke(it: Any?): Any? {
        return when (type) {
            0 -> {
                val targetFrame = (it as Number).toLong()
                if (!(target as AnimatedValue).isDone()) {
                    target.onFrame(targetFrame / 1L, scale)
                }
                Unit
            }
            1 -> {
                val newSize = (it as Size).packedValue
                val scaledW = Size.width(newSize) * scale
                val scaledH = Size.height(newSize) * scale
                @Suppress("UNCHECKED_CAST")
                val cutout = target as MutableState<Size>
                // An equal size leaves the state untouched. Example: a 100x40 size with scale 0.5
                // stores 50x20.
                if (Size.width(cutout.value.packedValue) != scaledW || Size.height(cutout.value.packedValue) != scaledH) {
                    cutout.value = Size(PremiumRepository.packSize(scaledW, scaledH))
                }
                Unit
            }
            else -> {
                val scope = it as ContentDrawScope
                val nodeScope = scope as NodeDrawScope
                nodeScope.drawContent()
                // A zero scale draws the content without a border.
                if (!Dimension.areEqual(scale, 0.0f)) {
                    val stroke = nodeScope.density * scale
                    // The stroke width is density times scale, and the line is centred half a
                    // stroke above the bottom edge; height 100 with stroke 4 gives y 98.
                    val centerY = Size.height(nodeScope.currentSize()) - (stroke / 2f)
                    DrawHelpers.drawLine(nodeScope, (target as BorderStroke).brush, Offset.pack(0.0f, centerY), Offset.pack(Size.width(nodeScope.currentSize()), centerY), stroke, 0.0f, 496)
                }
                Unit
            }
        }
    }
}
