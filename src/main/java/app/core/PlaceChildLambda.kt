/*
 * Places the placeable at the sum of two packed Long values: x adds their high 32 bits, and y adds
 * what yj3.b reads from each.
 */
package app.core

import app.core.yj3
import app.core.yt5
import app.core.zt5

class PlaceChildLambda(
    private val placeable: zt5,
    private val offset: Long,
    private val size: Long,
) : (yt5) -> Unit {

    override fun invoke(scope: yt5) {
        val offsetY = yj3.b(offset)
        val y = yj3.b(size) + offsetY
        yt5.c(scope, placeable, (size shr 32).toInt() + (offset shr 32).toInt(), y)
    }
}
