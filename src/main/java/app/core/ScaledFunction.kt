/*
 * Wraps a RangeMapper in one direction chosen by kind: kind 0 applies the forward function and
 * clamps its output to the range, other kinds clamp the input first, then apply the reverse
 * function.
 */
package app.core

class ScaledFunction(val mapper: RangeMapper, private val kind: Int) : DoubleMapper {

    override fun map(input: Double): Double = when (kind) {
        0 -> {
            val forward = mapper.forwardFunction
            val value = forward.map(input)
            val min = mapper.minValue
            val max = mapper.maxValue
            ColorMathUtils.clampDouble(value, min, max)
        }
        else -> {
            val min = mapper.minValue
            val max = mapper.maxValue
            val scaled = ColorMathUtils.clampDouble(input, min, max)
            val reverse = mapper.reverseFunction
            reverse.map(scaled)
        }
    }
}
