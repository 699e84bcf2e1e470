/*
 * Defines a Lab color space in which component 0 spans 0 to 100 and the other two components span
 * -128 to 128. toXyz and fromLabY turn Lab values into XYZ values relative to d50Xyz, and toColor
 * goes the other way. Each of them clamps to those ranges.
 */
package app.core

import kotlin.math.pow

class LabColorSpace : ColorSpace2(name = "Generic L*a*b*", WhitePoints.lab, 15) {
    override fun whitePoint(i: Int): Float {
        return if (i == 0) 100.0f else 128.0f
    }

    override fun blackPoint(i: Int): Float {
        return if (i == 0) 0.0f else -128.0f
    }

    override fun toXyz(l: Float, a: Float, b: Float): Long {
        val lightness = ColorMathUtils.clamp(l, 0.0f, 100.0f)
        val aStar = ColorMathUtils.clamp(a, -128.0f, 128.0f)
        val fy = (lightness + 16.0f) / 116.0f
        val fx = (aStar * 0.002f) + fy
        // Above the threshold the value is cubed; below it a linear segment is used. Example: L
        // 100 and a 0 give fy = fx = 1, so xr = yr = 1, and x and y equal the first two d50Xyz
        // entries.
        val xr = if (fx > 0.20689656f) fx * fx * fx else (fx - 0.13793103f) * 0.12841855f
        val yr = if (fy > 0.20689656f) fy * fy * fy else (fy - 0.13793103f) * 0.12841855f
        val d50Xyz = IlluminantValues.d50Xyz
        val x = xr * d50Xyz[0]
        val y = yr * d50Xyz[1]
        // x와 y를 하나의 Long에 담는다 (상위 32비트 x, 하위 32비트 y)
        return (x.toBits().toLong() shl 32) or (y.toBits().toLong() and 0xffffffffL)
    }

    override fun fromLabY(fY: Float, fa: Float, fb: Float): Float {
        // Only L and b feed the z channel: fz = (L + 16) / 116 - b * 0.005. So L 100 and b 0 give
        // fz 1, and the result is d50Xyz[2].
        val fz = ((ColorMathUtils.clamp(fY, 0.0f, 100.0f) + 16.0f) / 116.0f) - (ColorMathUtils.clamp(fb, -128.0f, 128.0f) * 0.005f)
        val zr = if (fz > 0.20689656f) {
            fz * fz * fz
        } else {
            (fz - 0.13793103f) * 0.12841855f
        }
        return zr * IlluminantValues.d50Xyz[2]
    }

    override fun toColor(x: Float, y: Float, z: Float, alpha: Float, colorSpace: ColorSpace2): Long {
        val d50Xyz = IlluminantValues.d50Xyz
        val xr = x / d50Xyz[0]
        val yr = y / d50Xyz[1]
        val zr = z / d50Xyz[2]
        // The threshold 0.008856452 is 0.20689656 cubed, so this cube-root branch mirrors the cube
        // branch in toXyz.
        val fx = if (xr > 0.008856452f) {
            xr.pow(0.33333334f)
        } else {
            (xr * 7.787037f) + 0.13793103f
        }
        val fy = if (yr > 0.008856452f) {
            yr.pow(0.33333334f)
        } else {
            (yr * 7.787037f) + 0.13793103f
        }
        val fz = if (zr > 0.008856452f) {
            zr.pow(0.33333334f)
        } else {
            (zr * 7.787037f) + 0.13793103f
        }
        return androidx.compose.ui.graphics.a.b(ColorMathUtils.clamp((116.0f * fy) - 16.0f, 0.0f, 100.0f), ColorMathUtils.clamp((fx - fy) * 500.0f, -128.0f, 128.0f), ColorMathUtils.clamp((fy - fz) * 200.0f, -128.0f, 128.0f), alpha, colorSpace)
    }
}
