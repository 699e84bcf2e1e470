/*
 * Maps a sheet position to its offset for total height n, or to null when that position is
 * unavailable. For n 1000 and height 300, half gives 500 and expanded gives 700.
 */
package app.core

import kotlin.math.max

class SizeCalculator(
    val n: Float,
    val config: SheetController,
) : (SheetPosition, PackedSize) -> Float? {
    override fun invoke(value: SheetPosition, size: PackedSize): Float? {
        var result: Float? = null
        when (value) {
            SheetPosition.Hidden       -> result = n
            SheetPosition.HalfExpanded -> result = when {
                // Content shorter than half (height 400 against 500), or the skip flag, rules out
                // the half state.
                size.height < n / 2 ||
                config.skipHalfExpanded -> null
                else -> n / 2.0f
            }
            SheetPosition.Expanded     -> if (size.height != 0) result = max(0.0f, n - size.height)
        }
        return result
    }
}
