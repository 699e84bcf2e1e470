/*
 * Semantics lambda that builds a SizeModifier from the size coerced against the density, then
 * stores it under sizeKey in the given scope.
 */
package app.core

import app.core.x07

class SizeSemanticsSetter(val size: Float, val density: Density2, val element: Int) :
    (SemanticsScope) -> Unit {

    // 设置尺寸语义
    override fun invoke(v: SemanticsScope) {
        val modifier = SizeModifier((ColorMathUtils.coerce(size, density) as Number).toFloat(), density, element)
        SemanticsKeys.sizeKey.setValue(v, x07.a[1], modifier)
    }

}
