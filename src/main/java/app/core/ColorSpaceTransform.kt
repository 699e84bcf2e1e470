/*
 * Converts colors between two RGB color spaces by folding the whole conversion into one 3x3
 * matrix, built once in the constructor and applied on each call. The constructor multiplies the
 * source's RGB-to-XYZ transform by the destination's XYZ-to-RGB inverse. When the white points
 * differ, it first moves each side to D50 with the Bradford matrix. transformToColor decodes the
 * channels with the source eotf, applies the matrix, and re-encodes them with the destination
 * oetf. Alpha passes through unchanged.
 */
package app.core

class ColorSpaceTransform(
    private val mSource: RgbColorSpace,
    private val mDestination: RgbColorSpace,
    rule: Int
) : ColorTransform(mSource, mDestination, mSource, mDestination, null) {
    /**
     * Maps linear source RGB straight to linear destination RGB. It is assigned exactly once on
     * each branch of init and is read on every transformToColor call.
     */
    private val adaptationMatrix: FloatArray

    init {
        // When the source and destination white points differ, we perform a
        // chromatic adaptation using the Bradford transform. If the source
        // and destination white points are the same we only need to connect
        // the two spaces
        val srcWhitePoint = mSource.whitePoint
        val dstWhitePoint = mDestination.whitePoint
        var srcTransform = mSource.transform
        var dstTransform = mDestination.inverseTransform
        // With matching white points no adaptation is needed, so the matrix is just the
        // destination inverse times the source transform.
        if (CoreUtils.compare(srcWhitePoint, dstWhitePoint)) {
            adaptationMatrix = CoreUtils.multiply3x3(dstTransform, srcTransform)
        } else {
            val srcXyz = srcWhitePoint.toXyz()
            val dstXyz = dstWhitePoint.toXyz()
            val d50 = StandardIlluminant.D50
            val d50Xyz = StandardIlluminant.D50_XYZ
            val adaptation = WhiteAdaptation.BRADFORD.matrix
            // The source is adapted only when its white is not already D50. The three-element copy
            // of D50_XYZ is passed rather than the shared array itself.
            if (!CoreUtils.compare(srcWhitePoint, d50)) {
                srcTransform = CoreUtils.multiply3x3(
                    CoreUtils.chromaticAdaptation(adaptation, srcXyz, d50Xyz.copyOf(3)),
                    srcTransform
                )
            }
            if (!CoreUtils.compare(dstWhitePoint, d50)) {
                // The destination's forward transform is adapted to D50 and then inverted, so
                // dstTransform maps D50-relative XYZ into destination RGB.
                dstTransform = CoreUtils.inverse3x3(
                    CoreUtils.multiply3x3(
                        CoreUtils.chromaticAdaptation(adaptation, dstXyz, d50Xyz.copyOf(3)),
                        mDestination.transform
                    )
                )
            }
            adaptationMatrix = CoreUtils.multiply3x3(
                dstTransform,
                if (rule == 3) {
                    CoreUtils.multiplyDiagonal3x3(
                        floatArrayOf(
                            srcXyz[0] / dstXyz[0],
                            srcXyz[1] / dstXyz[1],
                            srcXyz[2] / dstXyz[2]
                        ),
                        srcTransform
                    )
                } else {
                    srcTransform
                }
            )
        }
    }


    override fun transformToColor(
        r: Float,
        g: Float,
        b: Float,
        a: Float
    ): Long {
        val connectionSpace = mSource
        val _r = connectionSpace.eotf.evaluate(r.toDouble()).toFloat()
        val _g = connectionSpace.eotf.evaluate(g.toDouble()).toFloat()
        val _b = connectionSpace.eotf.evaluate(b.toDouble()).toFloat()
        // Because the matrix ends in the destination inverse, x, y and z here are linear
        // destination RGB channels, not XYZ.
        val x = CoreUtils.multiplyX(_r, _g, _b, adaptationMatrix)
        val y = CoreUtils.multiplyY(_r, _g, _b, adaptationMatrix)
        val z = CoreUtils.multiplyZ(_r, _g, _b, adaptationMatrix)
        val dst = mDestination
        return androidx.compose.ui.graphics.a.b(
            dst.oetf.evaluate(x.toDouble()).toFloat(),
            dst.oetf.evaluate(y.toDouble()).toFloat(),
            dst.oetf.evaluate(z.toDouble()).toFloat(),
            a,
            dst
        )
    }
}
