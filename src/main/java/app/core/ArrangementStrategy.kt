/*
 * Lays out child sizes into out positions along one axis: kind 0 packs them at the end, any other
 * kind at the start.
 */
package app.core

class ArrangementStrategy(private val kind: Int) : Arrangement {

    /**
     * Both branches give zero, so no gap is added between children.
     */
    override val spacing: Float
        get() = when (kind) {
            0 -> 0.0f
            else -> 0.0f
        }

    override fun arrange(density: Density, totalSize: Int, sizes: IntArray, out: IntArray) {
        when (kind) {
            0 -> {
                ArrangementUtils.placeAtEnd(totalSize, sizes, out, false)
                return
            }
            else -> {
                ArrangementUtils.placeAtStart(sizes, out, false)
                return
            }
        }
    }

    override fun toString(): String = when (kind) {
        0 -> "Arrangement#Bottom"
        else -> "Arrangement#Top"
    }
}
