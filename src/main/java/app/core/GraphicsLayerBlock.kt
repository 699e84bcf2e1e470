/*
 * Casts the argument to ao6 and writes the five constructor values onto it, with elevation passed
 * through U first, then returns Unit.
 */
package app.core

import app.core.ao6
import app.core.x57

class GraphicsLayerBlock(
    val elevation: Float,
    val shape: x57,
    val clip: Boolean,
    val ambientColor: Long,
    val spotColor: Long,
) : (Any?) -> Any? {

    override fun invoke(param: Any?): Any? {
        val scope = param as ao6
        scope.X = scope.U(elevation)
        scope.i0 = shape
        scope.j0 = clip
        scope.Y = ambientColor
        scope.Z = spotColor
        return Unit
    }
}
