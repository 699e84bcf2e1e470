/*
 * Shows popup content whose visibility follows expanded, driving the composer by hand. showDialog
 * first folds every parameter into change flags and skips the whole body when nothing changed and
 * the composer allows skipping. Otherwise it fills in defaults and remembers a visibility
 * transition state and a transform origin across passes. It then hands the popup to a library call
 * only while either visibility state is true. Last, it gives the restart scope a lambda that
 * reruns showDialog.
 */
package app.core

class ComposableDialog(val density: DensityScale, val contentState: MutableValue, val visibilityState: MutableValue) : MenuScope {

    fun showDialog(
        expanded: Boolean,
        onDismissRequest: Function0<*>,
        modifier: UiModifier?,
        scrollState: ScrollPosition?,
        content: ComposableContent,
        composer: UiComposer?,
        changed: Int,
        defaults: Int
    ) {
        val composerImpl = composer as UiComposerImpl
        composerImpl.startRestartGroup(1081438217)
        // Change flags: each parameter owns a group of bits telling whether it changed since the last pass
        var dirty = if ((defaults and 1) != 0) {
            // A set defaults bit fills the group outright (6 here, 0x30 next). A group the caller
            // left at 0 makes the composer compare the value, storing 4 if it differs or 2 if not,
            // each later group three bits higher (32/16, 256/128 and so on).
            changed or 6
        } else if ((changed and 0xe) == 0) {
            (if (composerImpl.changedBoolean(expanded)) 4 else 2) or changed
        } else {
            changed
        }
        if ((defaults and 2) != 0) {
            dirty = dirty or 0x30
        } else if ((changed and 0x70) == 0) {
            dirty = dirty or if (composerImpl.changedInstance(onDismissRequest)) 32 else 16
        }
        val modifierDefault = defaults and 4
        var actualModifier = modifier
        if (modifierDefault != 0) {
            dirty = dirty or 0x180
        } else if ((changed and 0x380) == 0) {
            dirty = dirty or if (composerImpl.changed(modifier)) 256 else 128
        }
        var actualScrollState = scrollState
        if ((changed and 0x1c00) == 0) {
            // Unlike the other groups, the scroll state group is written even when defaulted:
            // defaults bit 8 always gives 1024, which is 2 in its group.
            dirty = dirty or if ((defaults and 8) == 0 && composerImpl.changed(scrollState)) 2048 else 1024
        }
        if ((defaults and 0x10) != 0) {
            dirty = dirty or 0x6000
        } else if ((changed and 0xe000) == 0) {
            dirty = dirty or if (composerImpl.changedInstance(content)) 16384 else 8192
        }
        if ((defaults and 0x20) != 0) {
            dirty = dirty or 0x30000
        } else if ((changed and 0x70000) == 0) {
            dirty = dirty or if (composerImpl.changed(this)) 131072 else 65536
        }
        // The masked flags must equal 74898, which is 2 in each of the six groups
        // (2+16+128+1024+8192+65536) with bit 0 clear.
        if ((dirty and 0x5b6db) == 74898 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd()
        } else {
            composerImpl.startDefaults()
            // Bit 1 of changed with still-valid defaults means no default is recomputed; only the
            // scroll state's flag group is cleared when it was defaulted.
            if ((changed and 1) != 0 && !composerImpl.getDefaultsInvalid()) {
                composerImpl.skipToGroupEnd()
                if ((defaults and 8) != 0) {
                    dirty = dirty and 0x1c00.inv()
                }
            } else {
                if (modifierDefault != 0) {
                    actualModifier = EmptyModifier.INSTANCE
                }
                if ((defaults and 8) != 0) {
                    actualScrollState = androidx.compose.foundation.a.q(0, composerImpl, 1)
                    dirty = dirty and 0x1c00.inv()
                }
            }
            composerImpl.endDefaults()
            composerImpl.startReplaceableGroup(-492369756)
            var visibilityHolder = composerImpl.nextSlot()
            val empty = ComposerSlots.EMPTY
            // ComposerSlots.EMPTY marks a first pass at this spot; the
            // TransitionVisibilityState(false) stored then is returned on later passes.
            if (visibilityHolder === empty) {
                visibilityHolder = TransitionVisibilityState(false)
                composerImpl.updateRememberedValue(visibilityHolder)
            }
            composerImpl.endGroup(false)
            val transitionState = visibilityHolder as TransitionVisibilityState
            val target: Boolean = expanded
            transitionState.targetState.setValue(target)
            // With expanded false, the content stays composed until currentState also reads false;
            // with both false, only the restart group is emitted.
            if (transitionState.currentState.getValue() as Boolean || transitionState.targetState.getValue() as Boolean) {
                composerImpl.startReplaceableGroup(-492369756)
                var originHolder = composerImpl.nextSlot()
                if (originHolder === empty) {
                    val center = OriginPoint.CENTER
                    originHolder = SnapshotStates.mutableStateOf(OriginPoint(center))
                    composerImpl.updateRememberedValue(originHolder)
                }
                composerImpl.endGroup(false)
                val transformOrigin = originHolder as MutableStateHolder
                val localDensity = composerImpl.consume(CompositionLocals.LOCAL_DENSITY) as DensityScale
                val offset = OffsetDefaults.MENU_OFFSET
                composerImpl.startReplaceableGroup(1157296644)
                val originChanged = composerImpl.changed(transformOrigin)
                var originCallback = composerImpl.nextSlot()
                // The positioning callback is rebuilt when transformOrigin changed or nothing is
                // stored yet, and reused otherwise.
                if (originChanged || originCallback === empty) {
                    originCallback = StateLambdas(transformOrigin, 1)
                    composerImpl.updateRememberedValue(originCallback)
                }
                composerImpl.endGroup(false)
                val onPositioned = originCallback as Function2<*, *, *>
                // A 3-bit shift moves onDismissRequest's flags from their group (0x70) into the
                // first (0xe), e.g. 32 becomes 4; 0x180 fills the third group.
                androidx.compose.material.internal.h.a(
                    onDismissRequest,
                    MenuPositionProvider(offset, localDensity, onPositioned),
                    ComposableLambdas.composableLambda(
                        composerImpl,
                        -1167205969,
                        MenuContentLambda(transitionState, transformOrigin, actualScrollState, this, actualModifier, content, dirty)
                    ),
                    composerImpl,
                    ((dirty shr 3) and 0xe) or 0x180,
                    0
                )
            }
        }
        val restartScope = composerImpl.endRestartGroup()
        if (restartScope != null) {
            // The restart lambda gets the resolved modifier and scroll state, but the original
            // changed and defaults.
            restartScope.updateBlock =
                DialogRestartLambda(this, expanded, onDismissRequest, actualModifier, actualScrollState, content, changed, defaults)
        }
    }
}
