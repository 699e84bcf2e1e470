/*
 * Drives a damped spring toward a target value and estimates how long it takes to settle. The
 * constructor checks the damping ratio and stores the square root of the stiffness as the natural
 * frequency in a SpringState. updateValue and getVelocity share that state: each call overwrites
 * its target, advances it by the elapsed milliseconds, and reads one 32-bit half of the packed
 * Long as float bits. computeSettleTime finds the roots of the damped oscillator and solves for
 * the time when displacement, measured in valueScale units, reaches 1. That time is returned in
 * nanoseconds.
 */
package app.core

import kotlin.math.sqrt

class SpringMotion(
    dampingRatio: Float,
    stiffness: Float,
    @JvmField
    val valueScale: Float,
) : SpringSolver {
    @JvmField
    val springState: SpringState
    init {
        val state = SpringState()
        // Zero damping passes this check; only negative values are rejected.
        if (dampingRatio < 0.0f) {
            throw IllegalArgumentException("Damping ratio must be non-negative")
        }
        state.dampingRatio = dampingRatio
        state.initialized = false
        // Checks the stiffness held by the state before the new value is applied
        if ((state.naturalFrequency * state.naturalFrequency).toFloat() <= 0.0f) {
            throw IllegalArgumentException("Spring stiffness constant must be positive.")
        }
        // For example, a stiffness of 400 gives a natural frequency of 20.
        state.naturalFrequency = sqrt(stiffness.toDouble())
        state.initialized = false
        springState = state
    }

    override fun updateValue(timeNanos: Long, value: Float, scale: Float, velocity: Float): Float {
        // Integer division truncates, so 1_999_999 ns counts as 1 ms.
        val timeMs = timeNanos / 1_000_000L
        springState.targetValue = scale
        val packed = springState.updateValues(value, velocity, timeMs)
        // The low 32 bits carry the new value's float bits.
        val lowBits = (packed and 0xFFFFFFFFL).toInt()
        return Float.fromBits(lowBits)
    }

    override fun computeSettleTime(position: Float, target: Float, velocity: Float): Long {
        val naturalFreq = springState.naturalFrequency
        val wSq = (naturalFreq * naturalFreq).toFloat().toDouble()
        val realK = springState.dampingRatio.toDouble()

        // Normalize position and velocity by valueScale
        var dX = (velocity / valueScale).toDouble()
        // Displacement is measured in valueScale units against a threshold of 1. For example, with
        // position 110, target 100 and valueScale 1, iX is 10.
        val iX = ((position - target) / valueScale).toDouble()

        val twoKw = realK * 2.0 * sqrt(wSq)
        // Roots of s² + 2ζωs + ω² = 0 are (−2ζω ± √disc)/2: radicalTerm takes the + root and halfB
        // the − root. For example, ζ = 1.25 and ω = 2 give twoKw 5 and disc 9, so the roots are −1
        // and −4.
        val discrim = twoKw * twoKw - wSq * 4.0
        val negTwoKw = -twoKw
        val radicalTerm = MathHelper.complexSqrt(discrim)
        radicalTerm.real = (radicalTerm.real + negTwoKw) * 0.5
        radicalTerm.imaginary *= 0.5
        val halfB = MathHelper.complexSqrt(discrim)
        halfB.real = (halfB.real * -1.0 + negTwoKw) * 0.5
        halfB.imaginary = halfB.imaginary * -1.0 * 0.5

        // A spring already at rest on its target settles at time zero.
        val settleMillis = if (iX == 0.0 && dX == 0.0) {
            0L
        } else {
            var tt0 = 1.0
            // Negating velocity for a negative displacement mirrors the motion, so absX can be
            // used as a positive start.
            if (iX < 0.0) dX = -dX
            val absX = Math.abs(iX)
            var result: Double
            if (realK > 1.0) {
                // Overdamped: two real roots
                val r1 = radicalTerm.real
                val r2 = halfB.real
                val rootDiff = r1 - r2
                val coeffB = (r1 * absX - dX) / rootDiff
                val coeffA = absX - coeffB
                // Each candidate is the time at which one exponential term alone falls to the
                // threshold. A non-finite candidate is dropped, and otherwise the larger one is
                // kept.
                result = Math.log(Math.abs(tt0 / coeffA)) / r1
                val other = Math.log(Math.abs(tt0 / coeffB)) / r2
                if (!result.isFinite()) {
                    result = other
                } else if (other.isFinite()) {
                    result = Math.max(result, other)
                }
                val slopeA = coeffA * r1
                // tInflection is where the derivative x′(t) is zero. If it is absent or not
                // positive, tt0 becomes −1, and Newton solves x(t) = 1 instead of x(t) = −1.
                val tInflection = Math.log(slopeA / (-coeffB * r2)) / (r2 - r1)
                if (tInflection.isNaN() || tInflection <= 0.0) {
                    tt0 = -tt0
                } else if (tInflection > 0.0 &&
                    -(Math.exp(tInflection * r2) * coeffB + Math.exp(r1 * tInflection) * coeffA) < tt0
                ) {
                    if (coeffB > 0.0 && coeffA < 0.0) {
                        result = 0.0
                    }
                    tt0 = -tt0
                } else {
                    // The Newton start is the time where x″(t) is zero, solved from
                    // coeffB·r2²·e^(r2t) = −coeffA·r1²·e^(r1t).
                    result = Math.log(-(coeffB * r2 * r2) / (slopeA * r1)) / rootDiff
                }
                val slopeB = coeffB * r2
                // Newton iteration unless the derivative is already flat
                if (!(Math.abs(Math.exp(r2 * result) * slopeB + Math.exp(r1 * result) * slopeA) < 0.0001)) {
                    var iterations = 0
                    var delta = Double.MAX_VALUE
                    // Newton stops once a step is under 0.001 s, or after 100 iterations.
                    while (delta > 0.001 && iterations < 100) {
                        iterations++
                        val y = Math.exp(r2 * result) * coeffB + Math.exp(r1 * result) * coeffA + tt0
                        val deriv = Math.exp(r2 * result) * slopeB + Math.exp(r1 * result) * slopeA
                        val next = result - y / deriv
                        delta = Math.abs(result - next)
                        result = next
                    }
                }
            } else if (realK < 1.0) {
                // Underdamped: time until the envelope falls below the threshold
                val r1 = radicalTerm.real
                // The oscillation envelope is √(coeff² + absX²)·e^(r1t), with r1 = −ζω. The result
                // is the time when this envelope falls to the threshold.
                val coeff = (dX - r1 * absX) / radicalTerm.imaginary
                result = Math.log(tt0 / Math.sqrt(coeff * coeff + absX * absX)) / r1
            } else {
                // Critically damped
                val r = radicalTerm.real
                val rAbs = r * absX
                val coeffB = dX - rAbs
                result = Math.log(Math.abs(tt0 / absX)) / r
                val logStart = Math.log(Math.abs(tt0 / coeffB))
                var guess = logStart
                // Six fixed-point steps estimate when coeffB·t·e^(rt) alone reaches the threshold.
                for (step in 0 until 6) {
                    guess = logStart - Math.log(Math.abs(guess / r))
                }
                val other = guess / r
                if (!result.isFinite()) {
                    result = other
                } else if (other.isFinite()) {
                    result = Math.max(result, other)
                }
                val tInflection = -(rAbs + coeffB) / (r * coeffB)
                val rt = r * tInflection
                val atInflection = Math.exp(rt) * (coeffB * tInflection) + Math.exp(rt) * absX
                if (tInflection.isNaN() || tInflection <= 0.0) {
                    tt0 = -tt0
                } else if (tInflection > 0.0 && -atInflection < tt0) {
                    if (coeffB < 0.0 && absX > 0.0) {
                        result = 0.0
                    }
                    tt0 = -tt0
                } else {
                    // In the critically damped case, this is the starting guess at the inflection
                    // of x(t) = (coeffB·t + absX)·e^(rt).
                    result = -(2.0 / r) - absX / coeffB
                }
                var iterations = 0
                var delta = Double.MAX_VALUE
                // Newton refines the root of x(t) + tt0, using derivative e^(rt)·((1 + rt)·coeffB
                // + r·absX).
                while (delta > 0.001 && iterations < 100) {
                    iterations++
                    val rtCurrent = r * result
                    val next = result -
                        (Math.exp(rtCurrent) * (coeffB * result + absX) + tt0) /
                        (Math.exp(rtCurrent) * ((1.0 + rtCurrent) * coeffB + rAbs))
                    delta = Math.abs(result - next)
                    result = next
                }
            }
            (result * 1000.0).toLong()
        }
        // Milliseconds to nanoseconds
        return settleMillis * 1_000_000L
    }

    override fun computeInitialVelocity(position: Float, target: Float, velocity: Float): Float {
        // Always returns 0
        return 0.0f
    }

    override fun getVelocity(timeNanos: Long, value: Float, scale: Float, velocity: Float): Float {
        val timeMs = timeNanos / 1_000_000L
        springState.targetValue = scale
        val packed = springState.updateValues(value, velocity, timeMs)
        // The high 32 bits carry the velocity's float bits.
        val highBits = (packed shr 32).toInt()
        return Float.fromBits(highBits)
    }

    override fun createAnimationState(converter: TypeConverter<*, *>): SpringAnimationState {
        return SpringAnimationState(this)
    }
}
