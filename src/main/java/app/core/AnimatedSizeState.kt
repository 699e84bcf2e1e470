/*
 * Holds the starting float and optional size transform for an animation; mask 4 in defaults forces
 * the start value to 0, and mask 8 attaches a default SizeTransformSpec.
 */
package app.core

import androidx.compose.runtime.ParcelableSnapshotMutableFloatState

class AnimatedSizeState(
    @JvmField val enterTarget: EnterAnimation,
    @JvmField val exitInitial: ExitAnimation,
    alpha: Float,
    defaults: Int // bit 4: use 0 for alpha, bit 8: use the default size animation
)

{
    @JvmField
    val sizeState: ParcelableSnapshotMutableFloatState = SnapshotStates.floatStateOf(if ((defaults and 4) != 0) 0.0f else alpha)

    @JvmField
    val sizeAnimation: SizeTransformSpec? = if ((defaults and 8) != 0) SizeTransformSpec(true, DefaultSizeSpec.instance) else null
}
