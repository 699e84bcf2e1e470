/*
 * Always returns a rectangular outline. Kind 1 widens it by OutlineExtent on the left and right,
 * kind 0 extends it by OutlineExtent above and below, and any other kind uses the plain size
 * bounds.
 */
package app.core

internal class OutlineShape(private val shapeKind: Int) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline = Outline.Rectangle(
        when (shapeKind) {
            1 -> {
                // OutlineExtent is converted to pixels with the given density.
                val lineWidthPx = with(density) { OutlineExtent.toPx() }
                Rect(
                    -lineWidthPx,
                    0f,
                    size.width + lineWidthPx,
                    size.height
                )
            }
            0 -> {
                val lineWidthPx = with(density) { OutlineExtent.toPx() }
                Rect(
                    0f,
                    -lineWidthPx,
                    size.width,
                    size.height + lineWidthPx
                )
            }
            else -> size.toRect()
        }
    )

    /**
     * Only kind 2 prints as RectangleShape; every other kind uses the default string.
     */
    override fun toString() = when (shapeKind) {
        2 -> "RectangleShape"
        else -> super.toString()
    }
}
