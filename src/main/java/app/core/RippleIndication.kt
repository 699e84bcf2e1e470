/*
 * Supplies a ripple indication inside composition. rememberUpdatedInstance resolves the color and
 * alpha from the theme and remembers one instance per composition slot. In edit mode that is a
 * common instance; otherwise it is a platform instance drawing into a shared RippleContainer view.
 * A launched effect then feeds interactions to the instance. equals and hashCode use enabled,
 * radius and color, so composer.changed(this) rebuilds the instance when any of them differs.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import androidx.compose.material.ripple.RippleContainer

class RippleIndication(val enabled: Boolean, val radius: Float, color: MutableValueState) : IndicationFactory {
    val color: ValueState = color

    override fun rememberUpdatedInstance(interactionSource: InteractionProvider, composer: ComposerApi): IndicationEffect {
        val composerImpl = composer as ComposerImpl
        // Groups must balance on both paths. The non-edit path closes 1643267286 early and
        // 331259447 after its remember; the edit path closes both after its remember. The outer
        // group closes last.
        composerImpl.startGroup(988743187)
        // the runtime marker is read but its value is not used
        ComposeRuntime.marker
        val theme = composerImpl.consume(RippleThemeLocals.localTheme) as RippleStyle
        composerImpl.startGroup(-1524341038)
        // A stored color other than UNSPECIFIED wins; otherwise the theme's default color is used.
        val resolvedColor = if ((color.value as ColorValue).packed != ColorValue.UNSPECIFIED) (color.value as ColorValue).packed else theme.defaultColor(composerImpl)
        composerImpl.endGroup(false)
        // The instance receives these state holders, not raw values, so new colors or alphas reach
        // it without forcing a new instance.
        val colorState = ComposeStateUtils.rememberUpdated(ColorValue(resolvedColor), composerImpl)
        val rippleAlphaState = ComposeStateUtils.rememberUpdated(theme.rippleAlpha(composerImpl), composerImpl)
        composerImpl.startGroup(331259447)
        composerImpl.startGroup(-1737891121)
        // walk up from the local view to the nearest ViewGroup
        var current: Any? = composerImpl.consume(AndroidLocals.localView)
        // Climbs parents until a ViewGroup is found. A null or non-View parent, as for a detached
        // view, makes require throw IllegalArgumentException.
        while (current !is ViewGroup) {
            val parent = (current as View).parent
            require(parent is View) { "Couldn't find a valid parent for $current. Are you overriding LocalView and providing a View that is not attached to the view hierarchy?" }
            current = parent
        }
        val group = current as ViewGroup
        ComposeRuntime.marker
        composerImpl.endGroup(false)
        composerImpl.startGroup(1643267286)
        val inEditMode = group.isInEditMode
        val empty = SlotMarkers.EMPTY
        val instance: RippleEffect
        if (!inEditMode) {
            composerImpl.endGroup(false)
            var childView: View? = null
            // Reuses the first RippleContainer child, so ripples under one ViewGroup share a
            // single container; one is created and added only if none exists.
            for (i in 0 until group.childCount) {
                val tmpView = group.getChildAt(i)
                if (tmpView is RippleContainer) {
                    childView = tmpView
                    break
                }
            }
            if (childView == null) {
                childView = RippleContainer(group.context)
                group.addView(childView)
            }
            composerImpl.startGroup(1618982084)
            // The non-short-circuit or runs all three changed() calls on every pass, so each slot
            // is visited in the same order even once one reports a change.
            val invalid = composerImpl.changed(interactionSource) or composerImpl.changed(this) or composerImpl.changed(childView)
            var remembered = composerImpl.rememberedValue()
            if (invalid || remembered === empty) {
                val rippleContainer = childView as RippleContainer
                remembered = AndroidRippleIndicationInstance(enabled, radius, colorState, rippleAlphaState, rippleContainer)
                composerImpl.updateRememberedValue(remembered)
            }
            composerImpl.endGroup(false)
            instance = remembered as AndroidRippleIndicationInstance
            ComposeRuntime.marker
            composerImpl.endGroup(false)
        }
        else {
            composerImpl.startGroup(511388516)
            val invalid = composerImpl.changed(interactionSource) or composerImpl.changed(this)
            var remembered = composerImpl.rememberedValue()
            if (invalid || remembered === empty) {
                remembered = CommonRippleIndicationInstance(enabled, radius, colorState, rippleAlphaState)
                composerImpl.updateRememberedValue(remembered)
            }
            composerImpl.endGroup(false)
            instance = remembered as CommonRippleIndicationInstance
            composerImpl.endGroup(false)
            composerImpl.endGroup(false)
        }
        Effects.launchedEffect(instance, interactionSource, RippleInteractionJob(interactionSource, instance, null), composerImpl)
        composerImpl.endGroup(false)
        return instance
    }

    fun isEqualTo(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RippleIndication) return false
        if (enabled != other.enabled) return false
        if (!DpUnit.sameValue(radius, other.radius)) return false
        if (color != other.color) return false
        return true
    }

    /**
     * 1231 and 1237 are the usual Boolean hash values, so enabled=true seeds 1231 * 31 = 38161.
     * The radius is mixed into that seed and the color's hash is added.
     */
    fun computeHashCode(): Int {
        val seed = (if (enabled) 1231 else 1237) * 31
        val result = HashUtils.mixFloat(radius, seed, 31)
        return color.hashCode() + result
    }

    override fun equals(other: Any?): Boolean = this.isEqualTo(other)

    override fun hashCode(): Int = this.computeHashCode()

}
