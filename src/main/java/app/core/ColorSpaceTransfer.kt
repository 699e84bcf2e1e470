/*
 * Applies the ColorSpace.Rgb OETF when mode is 0 and the EOTF for any other mode.
 */
package app.core

import android.graphics.ColorSpace

class ColorSpaceTransfer(private val colorSpace:ColorSpace, private val mode:Int):DoubleMapper {
    override fun transfer(value:Double) = when(mode){
        0->(colorSpace as ColorSpace.Rgb).oetf.applyAsDouble(value)
        else->(colorSpace as ColorSpace.Rgb).eotf.applyAsDouble(value)
    }
}
