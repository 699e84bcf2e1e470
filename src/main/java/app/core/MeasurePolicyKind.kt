/*
 * Packs many unrelated three-argument callbacks into one class, and kind picks the behavior on
 * every call. invoke casts its untyped arguments and routes them by kind. Kinds 0–1 go to measure,
 * which pads one child; 2–9 to one child's intrinsic size; 10–17 to an intrinsic size over a list
 * of children. Kinds 18–21 and any unmatched kind build a composed modifier, 22–26 make a
 * skip-aware call to an inner composable, and 27 and 28 render LayerScreen and UndoBar. The
 * companion holds shared instances, so callers choose a behavior by choosing an instance.
 */
package app.core

class MeasurePolicyKind(@JvmField val kind: Int) : LambdaBase(3), ComposeModifierFn {

    /**
     * Uses kind to pick a main/cross pair from IntrinsicSizeBlocks and two orientations, then
     * passes them to androidx.compose.foundation.layout.a.d. The sixth argument is Horizontal for
     * kinds 10–13 and Vertical for 14–17. The seventh is Vertical for width queries and Horizontal
     * for height queries. Any kind outside 10–16 takes the vertical max-height branch.
     */
    fun childrenIntrinsicSize(availableSize: Int, spacing: Int, measurables: List<*>): Int {
        val vertical = LayoutOrientation.Vertical
        val horizontal = LayoutOrientation.Horizontal
        return when (kind) {
            10 -> androidx.compose.foundation.layout.a.d(measurables, IntrinsicSizeBlocks.horizontalMinWidthMain, IntrinsicSizeBlocks.horizontalMinWidthCross, availableSize, spacing, horizontal, vertical)
            11 -> androidx.compose.foundation.layout.a.d(measurables, IntrinsicSizeBlocks.horizontalMinHeightMain, IntrinsicSizeBlocks.horizontalMinHeightCross, availableSize, spacing, horizontal, horizontal)
            12 -> androidx.compose.foundation.layout.a.d(measurables, IntrinsicSizeBlocks.horizontalMaxWidthMain, IntrinsicSizeBlocks.horizontalMaxWidthCross, availableSize, spacing, horizontal, vertical)
            13 -> androidx.compose.foundation.layout.a.d(measurables, IntrinsicSizeBlocks.horizontalMaxHeightMain, IntrinsicSizeBlocks.horizontalMaxHeightCross, availableSize, spacing, horizontal, horizontal)
            14 -> androidx.compose.foundation.layout.a.d(measurables, IntrinsicSizeBlocks.verticalMinWidthMain, IntrinsicSizeBlocks.verticalMinWidthCross, availableSize, spacing, vertical, vertical)
            15 -> androidx.compose.foundation.layout.a.d(measurables, IntrinsicSizeBlocks.verticalMinHeightMain, IntrinsicSizeBlocks.verticalMinHeightCross, availableSize, spacing, vertical, horizontal)
            16 -> androidx.compose.foundation.layout.a.d(measurables, IntrinsicSizeBlocks.verticalMaxWidthMain, IntrinsicSizeBlocks.verticalMaxWidthCross, availableSize, spacing, vertical, vertical)
            else -> androidx.compose.foundation.layout.a.d(measurables, IntrinsicSizeBlocks.verticalMaxHeightMain, IntrinsicSizeBlocks.verticalMaxHeightCross, availableSize, spacing, vertical, horizontal)
        }
    }

    /**
     * Queries one child using the size argument. Kinds 2 and 5 ask for min width and 3 and 4 for
     * max width. Kinds 7 and 8 ask for max height, and 6 and any unmatched kind, such as 9, ask
     * for min height.
     */
    fun childIntrinsicSize(measurable: IntrinsicMeasurable, crossSize: Int, size: Int): Int {
        return when (kind) {
            2 -> measurable.minIntrinsicWidth(size)
            3 -> measurable.maxIntrinsicWidth(size)
            4 -> measurable.maxIntrinsicWidth(size)
            5 -> measurable.minIntrinsicWidth(size)
            6 -> measurable.minIntrinsicHeight(size)
            7 -> measurable.maxIntrinsicHeight(size)
            8 -> measurable.maxIntrinsicHeight(size)
            else -> measurable.minIntrinsicHeight(size)
        }
    }

    /**
     * Builds the modifier for kinds 18–21 and any kind that reaches the else branch. Every branch
     * opens replaceable groups and must close each one with end(false) before returning, or the
     * composer's group structure goes out of balance.
     */
    fun composedModifier(modifier: Modifier, composer: Composer): Modifier {
        val empty = Modifiers.empty
        val emptySlot = Composers.emptySlot
        return when (kind) {
            18 -> {
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceableGroup(359872873)
                ComposerTracing.marker
                InsetsHolder.holders
                // The insets come from InsetsLocals through the composer and act as the key for
                // the remembered modifier below.
                val insets = InsetsLocals.current(composerImpl)
                composerImpl.startReplaceableGroup(1157296644)
                val changed = composerImpl.changed(insets)
                var rememberCache = composerImpl.rememberedValue()
                // The padding modifier is rebuilt only when the insets changed or the slot still
                // holds the empty sentinel, as on first composition. Otherwise the remembered
                // instance is reused across recompositions.
                if (changed || rememberCache === emptySlot) {
                    // Kinds 18, 19 and 20 differ only in which insets they pad by: status bars
                    // here, navigation bars in 19 and system bars in 20.
                    rememberCache = InsetsPaddingModifier(insets.statusBars)
                    composerImpl.updateRememberedValue(rememberCache)
                }
                // The remember group closes first and the outer group second; the two end calls
                // must keep this order.
                composerImpl.end(false)
                val padding = rememberCache as InsetsPaddingModifier
                composerImpl.end(false)
                padding
            }
            19 -> {
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceableGroup(359872873)
                ComposerTracing.marker
                InsetsHolder.holders
                val insets = InsetsLocals.current(composerImpl)
                composerImpl.startReplaceableGroup(1157296644)
                val changed = composerImpl.changed(insets)
                var rememberCache = composerImpl.rememberedValue()
                if (changed || rememberCache === emptySlot) {
                    rememberCache = InsetsPaddingModifier(insets.navigationBars)
                    composerImpl.updateRememberedValue(rememberCache)
                }
                composerImpl.end(false)
                val padding = rememberCache as InsetsPaddingModifier
                composerImpl.end(false)
                padding
            }
            20 -> {
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceableGroup(359872873)
                ComposerTracing.marker
                InsetsHolder.holders
                val insets = InsetsLocals.current(composerImpl)
                composerImpl.startReplaceableGroup(1157296644)
                val changed = composerImpl.changed(insets)
                var rememberCache = composerImpl.rememberedValue()
                if (changed || rememberCache === emptySlot) {
                    rememberCache = InsetsPaddingModifier(insets.systemBars)
                    composerImpl.updateRememberedValue(rememberCache)
                }
                composerImpl.end(false)
                val padding = rememberCache as InsetsPaddingModifier
                composerImpl.end(false)
                padding
            }
            21 -> {
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceableGroup(-2126899193)
                ComposerTracing.marker
                // Kind 21 reads the fill color from the ColorHolder local and keys the remembered
                // draw block on its Color wrapper, so a new block is made only when the color
                // changes.
                val fillColor = (composerImpl.consume(ColorLocals.localColorHolder) as ColorHolder).color
                val color = Color(fillColor)
                composerImpl.startReplaceableGroup(1157296644)
                val changed = composerImpl.changed(color)
                var rememberCache = composerImpl.rememberedValue()
                if (changed || rememberCache === emptySlot) {
                    rememberCache = ColorDrawBlock(fillColor, 0)
                    composerImpl.updateRememberedValue(rememberCache)
                }
                composerImpl.end(false)
                @Suppress("UNCHECKED_CAST")
                val drawBlock = rememberCache as Function1<Any, Any>
                // The draw block is applied to the empty modifier through
                // androidx.compose.ui.draw.a.e. The result is then chained after the incoming
                // modifier, the only branch that uses that modifier.
                val colorResult = modifier.then(androidx.compose.ui.draw.a.e(empty, drawBlock))
                composerImpl.end(false)
                colorResult
            }
            else -> {
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceableGroup(1964721376)
                ComposerTracing.marker
                // When the Boolean local is true, the result is a FlagModifier over
                // FlagLocals.flagValue; when it is false, the result is the empty modifier.
                val flagResult: Modifier = if (composerImpl.consume(FlagLocals.localFlag) as Boolean) FlagModifier(FlagLocals.flagValue) else empty
                composerImpl.end(false)
                flagResult
            }
        }
    }

    /**
     * Measures the single child, then sizes this layout from the child's size and a padding of
     * twice PaddingDefaults.inset rounded to pixels. Kind 0 subtracts the padding and kind 1, or
     * any other kind, adds it. For example, with 8 px padding and a 100×40 child, kind 0 lays out
     * at 92×32 and kind 1 at 108×48.
     */
    fun measure(density: MeasureScope, measurable: Measurable, childConstraints: Long): MeasureResult {
        return when (kind) {
            0 -> {
                val placeable = measurable.measure(childConstraints)
                val padding = density.roundToPx(PaddingDefaults.inset * 2)
                // Kind 0 reads measuredWidth() and measuredHeight(), while the other branch reads
                // width and height.
                val width = placeable.measuredWidth() - padding
                val height = placeable.measuredHeight() - padding
                // PaddedPlacement receives the same pixel padding and flag 0, while the other
                // branch passes flag 1.
                MeasureResults.layout(density, width, height, PaddedPlacement(placeable, padding, 0))
            }
            else -> {
                val placeable = measurable.measure(childConstraints)
                val padding = density.roundToPx(PaddingDefaults.inset * 2)
                val width = placeable.width + padding
                val height = placeable.height + padding
                MeasureResults.layout(density, width, height, PaddedPlacement(placeable, padding, 1))
            }
        }
    }

    /**
     * Each branch casts the untyped arguments to what its kind expects, so wrong argument types
     * for an instance's kind throw ClassCastException. Kinds 0–28 are matched explicitly, and any
     * other kind, such as 29, falls to the composed-modifier path.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                // p3 arrives as a boxed Constraints, and measure takes its Long value.
                return measure(p1 as MeasureScope, p2 as Measurable, (p3 as Constraints).value)
            }
            1 -> {
                return measure(p1 as MeasureScope, p2 as Measurable, (p3 as Constraints).value)
            }
            2 -> {
                // p2 and p3 arrive as boxed numbers and are unboxed to Int; p2 fills crossSize,
                // and p3 is the size given to the intrinsic query.
                return childIntrinsicSize(p1 as IntrinsicMeasurable, (p2 as Number).toInt(), (p3 as Number).toInt())
            }
            3 -> {
                return childIntrinsicSize(p1 as IntrinsicMeasurable, (p2 as Number).toInt(), (p3 as Number).toInt())
            }
            4 -> {
                return childIntrinsicSize(p1 as IntrinsicMeasurable, (p2 as Number).toInt(), (p3 as Number).toInt())
            }
            5 -> {
                return childIntrinsicSize(p1 as IntrinsicMeasurable, (p2 as Number).toInt(), (p3 as Number).toInt())
            }
            6 -> {
                return childIntrinsicSize(p1 as IntrinsicMeasurable, (p2 as Number).toInt(), (p3 as Number).toInt())
            }
            7 -> {
                return childIntrinsicSize(p1 as IntrinsicMeasurable, (p2 as Number).toInt(), (p3 as Number).toInt())
            }
            8 -> {
                return childIntrinsicSize(p1 as IntrinsicMeasurable, (p2 as Number).toInt(), (p3 as Number).toInt())
            }
            9 -> {
                return childIntrinsicSize(p1 as IntrinsicMeasurable, (p2 as Number).toInt(), (p3 as Number).toInt())
            }
            10 -> {
                val measurables = p1 as List<*>
                // The argument order shifts: p2 becomes availableSize, p3 becomes spacing and the
                // list from p1 is passed last.
                return childrenIntrinsicSize((p2 as Number).toInt(), (p3 as Number).toInt(), measurables)
            }
            11 -> {
                val measurables = p1 as List<*>
                return childrenIntrinsicSize((p2 as Number).toInt(), (p3 as Number).toInt(), measurables)
            }
            12 -> {
                val measurables = p1 as List<*>
                return childrenIntrinsicSize((p2 as Number).toInt(), (p3 as Number).toInt(), measurables)
            }
            13 -> {
                val measurables = p1 as List<*>
                return childrenIntrinsicSize((p2 as Number).toInt(), (p3 as Number).toInt(), measurables)
            }
            14 -> {
                val measurables = p1 as List<*>
                return childrenIntrinsicSize((p2 as Number).toInt(), (p3 as Number).toInt(), measurables)
            }
            15 -> {
                val measurables = p1 as List<*>
                return childrenIntrinsicSize((p2 as Number).toInt(), (p3 as Number).toInt(), measurables)
            }
            16 -> {
                val measurables = p1 as List<*>
                return childrenIntrinsicSize((p2 as Number).toInt(), (p3 as Number).toInt(), measurables)
            }
            17 -> {
                val measurables = p1 as List<*>
                return childrenIntrinsicSize((p2 as Number).toInt(), (p3 as Number).toInt(), measurables)
            }
            18 -> {
                val modifier = p1 as Modifier
                val composer = p2 as Composer
                (p3 as Number).toInt()
                // p3 is unboxed and dropped, but the cast still throws if p3 isn't a Number.
                return composedModifier(modifier, composer)
            }
            19 -> {
                val modifier = p1 as Modifier
                val composer = p2 as Composer
                (p3 as Number).toInt()
                return composedModifier(modifier, composer)
            }
            20 -> {
                val modifier = p1 as Modifier
                val composer = p2 as Composer
                (p3 as Number).toInt()
                return composedModifier(modifier, composer)
            }
            21 -> {
                val modifier = p1 as Modifier
                val composer = p2 as Composer
                (p3 as Number).toInt()
                return composedModifier(modifier, composer)
            }
            22 -> {
                @Suppress("UNCHECKED_CAST")
                val innerTextField = p1 as Function2<Composer, Int, Unit>
                // Kinds 22–26 all behave the same way: each forwards to the typed invoke overload
                // below, which decides whether to skip.
                invoke(innerTextField, p2 as Composer, (p3 as Number).toInt())
                return Unit
            }
            23 -> {
                @Suppress("UNCHECKED_CAST")
                val innerTextField = p1 as Function2<Composer, Int, Unit>
                invoke(innerTextField, p2 as Composer, (p3 as Number).toInt())
                return Unit
            }
            24 -> {
                @Suppress("UNCHECKED_CAST")
                val innerTextField = p1 as Function2<Composer, Int, Unit>
                invoke(innerTextField, p2 as Composer, (p3 as Number).toInt())
                return Unit
            }
            25 -> {
                @Suppress("UNCHECKED_CAST")
                val innerTextField = p1 as Function2<Composer, Int, Unit>
                invoke(innerTextField, p2 as Composer, (p3 as Number).toInt())
                return Unit
            }
            26 -> {
                @Suppress("UNCHECKED_CAST")
                val innerTextField = p1 as Function2<Composer, Int, Unit>
                invoke(innerTextField, p2 as Composer, (p3 as Number).toInt())
                return Unit
            }
            27 -> {
                val item = p1 as LayerItem
                val composer = p2 as Composer
                var changed = (p3 as Number).toInt()
                // When the bits under mask 14 are empty, nothing is known about item yet, so 4 is
                // added if the composer sees it as changed and 2 if not. For example, changed = 16
                // with an unchanged item gives 18, and 18 and 91 is 18, so a skipping composer
                // jumps to the group end. Had the item changed, 20 and 91 would be 16, and
                // LayerScreen would run.
                if ((changed and 14) == 0) {
                    changed = changed or if ((composer as ComposerImpl).changed(item)) 4 else 2
                }
                if ((changed and 91) == 18 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    ComposerTracing.marker
                    // Only the item's own bits (changed and 14) are passed on, along with null for
                    // the two optional arguments and the trailing constant.
                    LayerScreen(item, null, null, composer, changed and 14, 6)
                }
                return Unit
            }
            28 -> {
                val dismiss = p1 as PendingDismiss
                val composer = p2 as Composer
                var changed = (p3 as Number).toInt()
                if ((changed and 14) == 0) {
                    // This is the same skip check as kind 27, keyed on the dismiss value instead
                    // of the item.
                    changed = changed or if ((composer as ComposerImpl).changed(dismiss)) 4 else 2
                }
                if ((changed and 91) == 18 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    ComposerTracing.marker
                    // UndoBar gets the dismiss value and only its bits of changed, with the
                    // remaining arguments fixed at null, false or zero.
                    UndoBar(dismiss, null, false, null, 0L, 0L, 0L, 0.0f, composer, changed and 14, 254)
                }
                return Unit
            }
            else -> {
                val modifier = p1 as Modifier
                val composer = p2 as Composer
                (p3 as Number).toInt()
                return composedModifier(modifier, composer)
            }
        }
    }

    /**
     * Skip-aware call to the inner text field composable. The lambda is checked with
     * changedInstance rather than changed, adding 4 if it differs and 2 if not. When the masked
     * flags equal 18 and the composer is skipping, the method returns without calling the lambda.
     * Otherwise the lambda runs with only the bits for its own argument.
     */
    fun invoke(innerTextField: Function2<Composer, Int, Unit>, composer: Composer, changed: Int) {
        var dirty = changed
        if ((dirty and 14) == 0) {
            dirty = dirty or if ((composer as ComposerImpl).changedInstance(innerTextField)) 4 else 2
        }
        if ((dirty and 91) == 18) {
            val composerImpl = composer as ComposerImpl
            if (composerImpl.isSkipping()) {
                composerImpl.skipToGroupEnd()
                return
            }
        }
        ComposerTracing.marker
        innerTextField.invoke(composer, dirty and 14)
    }

    /**
     * Shared instances for the kinds that callers reach through the companion. Each holds only its
     * kind, so one instance can serve every caller.
     */
    companion object {
        @JvmField
        val KIND_0 = MeasurePolicyKind(0)
        @JvmField
        val KIND_1 = MeasurePolicyKind(1)
        @JvmField
        val KIND_4 = MeasurePolicyKind(4)
        @JvmField
        val KIND_6 = MeasurePolicyKind(6)
        @JvmField
        val KIND_8 = MeasurePolicyKind(8)
        @JvmField
        val KIND_10 = MeasurePolicyKind(10)
        @JvmField
        val KIND_11 = MeasurePolicyKind(11)
        @JvmField
        val KIND_12 = MeasurePolicyKind(12)
        @JvmField
        val KIND_13 = MeasurePolicyKind(13)
        @JvmField
        val KIND_14 = MeasurePolicyKind(14)
        @JvmField
        val KIND_15 = MeasurePolicyKind(15)
        @JvmField
        val KIND_16 = MeasurePolicyKind(16)
        @JvmField
        val KIND_17 = MeasurePolicyKind(17)
        @JvmField
        val KIND_21 = MeasurePolicyKind(21)
        @JvmField
        val KIND_22 = MeasurePolicyKind(22)
        @JvmField
        val KIND_23 = MeasurePolicyKind(23)
        @JvmField
        val KIND_24 = MeasurePolicyKind(24)
        @JvmField
        val KIND_25 = MeasurePolicyKind(25)
        @JvmField
        val KIND_26 = MeasurePolicyKind(26)
        @JvmField
        val KIND_27 = MeasurePolicyKind(27)
        @JvmField
        val KIND_28 = MeasurePolicyKind(28)
        @JvmField
        val KIND_29 = MeasurePolicyKind(29)
    }
}
