/*
 * Pairs a width and a height Dimension; ZERO holds DimensionConstants.Unspecified for both rather
 * than a numeric zero.
 */
package app.core

data class Size2(
    val width: Dimension,
    val height: Dimension
) {

    override fun toString(): String = "Size(width=$width, height=$height)"

    companion object {
        @JvmField
        val ZERO = Size2(DimensionConstants.Unspecified, DimensionConstants.Unspecified)
    }
}
