/*
 * Keeps a named set of edge insets in Compose snapshot state and exposes it as an InsetsSource.
 * Each getter returns the stored pixel value unchanged, whatever density or layout direction is
 * passed in. Every read and write of insets goes through the state field, so any code reading
 * through the getters sees updates made by reassigning insets.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import androidx.compose.runtime.ParcelableSnapshotMutableState

class NamedInsetsPadding(
    insets: EdgeInsets,
    @JvmField val name: String
) : InsetsSource {
    @JvmField
    val state: ParcelableSnapshotMutableState<EdgeInsets> = SnapshotStates.newState(insets)

    var insets: EdgeInsets
        get() = state.value
        set(value) {
            state.value = value
        }

    /**
     * Left and right ignore layoutDirection, so the stored values are absolute sides rather than
     * start and end.
     */
    override fun getRight(density: DensityScale, layoutDirection: LayoutDir): Int {
        return insets.right
    }

    override fun getBottom(density: DensityScale): Int {
        return insets.bottom
    }

    override fun getLeft(density: DensityScale, layoutDirection: LayoutDir): Int {
        return insets.left
    }

    override fun getTop(density: DensityScale): Int {
        return insets.top
    }

    /**
     * Equality and the hash compare only the current insets, not the name. Two instances with
     * different names are equal when their insets match, and the hash changes whenever insets is
     * reassigned.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is NamedInsetsPadding) return false

        return insets == other.insets
    }

    override fun hashCode() = insets.hashCode()

    override fun toString(): String = StringHelpers.finishWith(
        StringBuilder().append(name).append("(left=").append(insets.left).append(", top=").append(insets.top)
            .append(", right=").append(insets.right).append(", bottom="),
        insets.bottom,
        ')'
    )
}
