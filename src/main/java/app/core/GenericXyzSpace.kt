/*
 * An XYZ color space whose every component is limited to the range -2 to 2. Each conversion clamps
 * its inputs into that range before packing or building a color, so out-of-range input is pinned
 * to the nearest bound rather than rejected.
 */
package app.core

class GenericXyzSpace : ColorSpace2("Generic XYZ", ColorModel.XYZ, 14) {

    override fun getMinValue(component: Int): Float {
        return -2.0f
    }

    override fun getMaxValue(component: Int): Float {
        return 2.0f
    }

    /**
     * Only the third component is clamped; the first two arguments are ignored.
     */
    override fun getClampedThird(a: Float, b: Float, c: Float): Float {
        return clampComponent(c)
    }

    /**
     * Packs x's float bits into the high 32 bits and y's into the low 32 bits; z is not stored.
     * For example, x = 3.0 is clamped to 2.0 first.
     */
    override fun toPackedBits(x: Float, y: Float, z: Float): Long {
        val a = clampComponent(x)
        val b = clampComponent(y)
        val xBits = a.toBits().toLong()
        return xBits shl 0x20 or (b.toBits().toLong() and 0xFFFFFFFFL)
    }

    override fun toColor(x: Float, y: Float, z: Float, w: Float, colorSpace: ColorSpace2): Long {
        val a = clampComponent(x)
        val b = clampComponent(y)
        val c = clampComponent(z)
        // Only x, y and z are clamped; w is passed through unchanged.
        return androidx.compose.ui.graphics.a.b(a, b, c, w, colorSpace)
    }

    companion object {
        fun clampComponent(value: Float): Float {
            return ColorMathUtils.clamp(value, -2.0f, 2.0f)
        }
    }
}
