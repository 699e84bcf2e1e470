/*
 * Supplies scroll values chosen by kind: kind 0 gives the current item's offset as a clamped page
 * fraction, kinds 1 to 4 give a page index from a ScrollState, and other kinds read a list's third
 * element. The target is cast per kind, so a mismatched target fails with a cast error.
 */
package app.core

import kotlin.jvm.functions.Function0
import kotlin.math.min

class IndexProvider(private val kind: Int, private val target: Any?) : LambdaBase(0), Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val state = target as ScrollState
                val visibleItems = state.layoutInfo().visibleItems()
                // Finds the visible item at the current index; if it is not visible, its offset
                // counts as 0.
                val centerItem = visibleItems.find { it.index == state.currentIndex() }
                val itemOffset = centerItem?.offset ?: 0
                val viewportSize = state.pageSize()
                // A zero page size would divide by zero, so the base value is used instead.
                val centered = viewportSize != 0f
                val centerOffset = if (centered) {
                    // Int over Float gives a float ratio; an item offset of 300 in a 1000 page
                    // gives -0.3, which stays inside the half-page bounds.
                    ColorMathUtils.clampFloat(-itemOffset / viewportSize, -0.5f, 0.5f)
                } else {
                    state.baseValue
                }
                centerOffset
            }
            else -> computeIndex()
        }
    }

    private fun computeIndex(): Int {
        when (kind) {
            1, 2 -> {
                val state = target as ScrollState
                return state.resolvedIndex()
            }
            4 -> {
                val state = target as ScrollState
                val index = when {
                    // When not scrolling, the current page is used; otherwise a recorded step
                    // target other than -1 wins next.
                    !state.isScrolling() -> state.currentIndex()
                    state.stepCounter.intValue() != -1 -> state.stepCounter.intValue()
                    else -> {
                        val offset = state.progress.floatValue()
                        when {
                            offset == 0f -> {
                                val offsetRatio = state.offsetFraction()
                                val current = state.currentIndex()
                                // E.g. a 40 px snap over a 1000 px span gives min(40, 500)/1000 =
                                // 0.04, so a fraction of 0.05 moves one page toward its sign.
                                val threshold = min(state.layout.toPx(Constants.snapThreshold), state.pageSpan() / 2f) / state.pageSpan()
                                if (kotlin.math.abs(offsetRatio) >= kotlin.math.abs(threshold)) {
                                    current + kotlin.math.sign(offsetRatio).toInt()
                                } else {
                                    current
                                }
                            }
                            else -> state.currentIndex() + NumberUtils.roundToInt(offset / state.pageSize())
                        }
                    }
                }
                return state.coerceIndex(index)
            }
            3 -> {
                val state = target as ScrollState
                return if (state.isScrolling()) state.fallback.targetIndex() else state.currentIndex()
            }
            else -> {
                val args = target as List<*>
                return args[2] as Int
            }
        }
    }
}
