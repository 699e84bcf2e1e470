/*
 * Converts between pixel and density-independent units using the scale and font scale read from
 * the current CacheParams, and keeps the DrawResult made by the last bindBlock call. The simple
 * conversions divide or multiply here. The rounding, size and Long-based ones pass this object to
 * DensityConversions, so they use the same density.
 */
package app.core

class DensityScope : Density {
    var node: DrawResult? = null
    @JvmField
    var density: CacheParams = EmptyCacheParams.INSTANCE
    override fun toDp(value: Int): Float {
        // With a density of 2.0, toDp(30) gives 15.0 and toPx(15f) gives 30.0; a density of zero
        // gives Infinity or NaN.
        return value / getDensity()
    }

    override fun toDp(value: Float): Float {
        return value / getDensity()
    }

    override fun getFontScale(): Float {
        return density.getDensity().getFontScale()
    }

    override fun toPx(value: Float): Float {
        return getDensity() * value
    }

    fun bindBlock(block: Function1<*, *>): DrawResult {
        val result = DrawResult(block)
        // Each call replaces the previously stored node.
        this.node = result
        return result
    }

    override fun roundToPx(f: Float): Int {
        return DensityConversions.roundToPx(f, this)
    }

    override fun toSize(j: Long): Long {
        return DensityConversions.toSize(j, this)
    }

    override fun getDensity(): Float {
        return density.getDensity().getDensity()
    }

    fun getSize(): Long {
        return density.getSize()
    }

    override fun toPx(j: Long): Float {
        return DensityConversions.toPx(j, this)
    }

    override fun toDpSize(j: Long): Long {
        return DensityConversions.toDpSize(j, this)
    }
}
