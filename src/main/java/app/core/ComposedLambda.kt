/*
 * Multi-purpose callable whose kind picks what invoke does. Kinds 0 and 1 are layout measure
 * blocks, 2 and 3 build a modifier during composition, 4 emits text, and 5 and any other kind wrap
 * the payload in a ScopedLambda or IndexedTask. The payload's type depends on kind, so each branch
 * casts it and a mismatch throws ClassCastException. For kind 2, createModifier remembers a
 * resolved text style, a typeface state and a MinTextSizeCache, then returns a layout modifier
 * backed by a new ComposedLambda(1, cache) whose measure reads the cache's minSize. Kind 3 takes
 * the other branch, which remembers a packed-size state and wraps the base modifier in a composed
 * magnifier factory.
 */
package app.core

class ComposedLambda(
    val kind: Int,
    val payload: Any?,
) : LambdaBase(3), ComposeModifierFn {

    /**
     * Only kind 2 takes the text branch; every other kind builds the magnifier modifier. Each
     * startReplaceableGroup is closed by a matching end(false), and the outer group opened first
     * is closed just before return, so the slot table stays balanced.
     */
    fun createModifier(base: PremiumPanelState, context: ComposeContext): PremiumPanelState {
        val modifier: PremiumPanelState
        val emptyMarker: EmptyValueMarker = ComposerEmptyMarker.empty

        when (kind) {
            2 -> {
                val composer = context as ComposerImpl
                composer.startReplaceableGroup(1582736677)

                val double = CompositionLocals.marker
                val density = composer.consume(CompositionLocalKeys.density) as Density
                val fontFamilyResolver = composer.consume(CompositionLocalKeys.fontFamilyResolver) as FontFamilyResolver

                val layoutDirection = composer.consume(CompositionLocalKeys.layoutDirection) as LayoutDirection
                val style = payload as TextStyleSpec

                composer.startReplaceableGroup(511388516)

                // The non-short-circuit or makes both changed calls run every time, so both inputs
                // are recorded even when the first one already differs.
                val styleChanged = composer.changed(style) or composer.changed(layoutDirection)
                var next = composer.rememberedValue()

                // The style is recomputed when an input changed or when the slot is still empty,
                // as on first composition.
                if (styleChanged || next === emptyMarker) {
                    next = TextStyles.resolveDefaults(style, layoutDirection)
                    composer.updateRememberedValue(next)
                }

                composer.end(false)

                val resolvedStyle = next as TextStyleSpec

                composer.startReplaceableGroup(511388516)

                val resolverChanged = composer.changed(fontFamilyResolver) or composer.changed(resolvedStyle)
                var next2 = composer.rememberedValue()

                if (resolverChanged || next2 === emptyMarker) {
                    val spanStyle = resolvedStyle.spanStyle
                    val fontFamily = spanStyle.fontFamily
                    val fontWeight = spanStyle.fontWeight

                    // A null weight becomes FontWeightSpec.DEFAULT, and a null style or synthesis
                    // falls back to 0 or 1 before the family is resolved.
                    val weight = fontWeight ?: FontWeightSpec.DEFAULT
                    val fontStyle = spanStyle.fontStyle

                    val styleValue = fontStyle?.value ?: 0
                    val fontSynthesis = spanStyle.fontSynthesis

                    val synthesisValue = fontSynthesis?.value ?: 1
                    next2 = (fontFamilyResolver as FontFamilyResolverImpl).resolve(fontFamily, weight, styleValue, synthesisValue)

                    composer.updateRememberedValue(next2)
                }

                composer.end(false)

                val typefaceState = next2 as FlowSource2

                composer.startReplaceableGroup(-492369756)
                var next3 = composer.rememberedValue()

                // The cache is allocated only once per slot; later input changes are detected by
                // the field comparison below instead of by replacing the remembered object.
                if (next3 === emptyMarker) {
                    next3 =
                        MinTextSizeCache(
                            layoutDirection,
                            density,
                            fontFamilyResolver,
                            style,
                            typefaceState.value
                        )

                    composer.updateRememberedValue(next3)
                }

                composer.end(false)

                val cache = next3 as MinTextSizeCache
                val typeface = typefaceState.value

                // If all five inputs match the cached ones, the stored minSize is reused.
                // Otherwise the fields are overwritten and the size is measured again. Both paths
                // hand the same cache object to ComposedLambda(1, cache), so its measure reads the
                // current minSize.
                if (!(layoutDirection != cache.layoutDirection || density != cache.density ||
                        fontFamilyResolver != cache.fontFamilyResolver || resolvedStyle != cache.resolvedStyle ||
                        typeface != cache.typeface)
                ) {
                    modifier =
                        androidx.compose.ui.layout.a.l(
                            PremiumBorderShape.instance,
                            ComposedLambda(1, cache)
                        )
                } else {
                    cache.layoutDirection = layoutDirection
                    cache.density = density
                    cache.fontFamilyResolver = fontFamilyResolver
                    cache.resolvedStyle = resolvedStyle
                    cache.typeface = typeface

                    val sampleText = TextMeasureUtil.sampleText

                    // Measures the sample text with the resolved style. The result is a packed
                    // Long whose upper 32 bits hold the width, as the unpacking in measure shows.
                    cache.minSize =
                        TextMeasureUtil.measureMinSize(
                            resolvedStyle,
                            density,
                            fontFamilyResolver,
                            sampleText,
                            1
                        )

                    modifier =
                        androidx.compose.ui.layout.a.l(
                            PremiumBorderShape.instance,
                            ComposedLambda(1, cache)
                        )
                }

                composer.end(false)

                return modifier
            }

            else -> {
                val composer = context as ComposerImpl
                composer.startReplaceableGroup(1980580247)

                val double = CompositionLocals.marker
                val density = composer.consume(CompositionLocalKeys.density) as Density

                composer.startReplaceableGroup(-492369756)
                var value = composer.rememberedValue()

                if (value === emptyMarker) {
                    // A mutable state holding PackedSize(0L), created once and then reused on
                    // every recomposition.
                    value = ComposeHelpers.mutableStateOf(PackedSize(0L))
                    composer.updateRememberedValue(value)
                }

                composer.end(false)

                val sizeState = value as MutableValueState

                // Captures the payload and the size state so the factory below can read both.
                val magnifierCenter =
                    ProviderLambda(7, payload as MagnifierSource, sizeState)

                composer.startReplaceableGroup(511388516)

                // The platform magnifier lambda is rebuilt only when the size state or the density
                // changes.
                val changed =
                    composer.changed(sizeState) or composer.changed(density)

                var next = composer.rememberedValue()

                if (changed || next === emptyMarker) {

                    next =
                        PlatformMagnifierLambda(density, sizeState, 1)

                    composer.updateRememberedValue(next)
                }

                composer.end(false)

                val function = next as Function1<*, *>

                val magnifierStyle = MagnifierDefaults.defaultStyle

                val factory = ModifierFactoryLambda(2, magnifierCenter, function)

                // Wraps the incoming base modifier with the composed factory, so the returned
                // modifier extends base rather than replacing it.
                modifier = ComposeHelpers.composed(base, InspectorDefaults.none, factory)

                composer.end(false)

                return modifier
            }
        }
    }

    /**
     * Kind 0 measures with the caller's constraints unchanged and places through PlacementLambda
     * with the AnimatedSizeState payload. Every other kind expects a MinTextSizeCache payload.
     */
    fun measure(scope: DensityHolder2, measurable: MeasurableNode, constraints: Long): MeasureResultNode = when (kind) {
        0 -> {
            val placeable = measurable.measure(constraints)
            MeasureResults.layout(
                scope,
                placeable.width,
                placeable.height,
                PlacementLambda(
                    1,
                    placeable,
                    payload as AnimatedSizeState
                )
            )
        }

        else -> {
            androidx.compose.foundation.layout.c.b(PremiumBorderShape.instance, 0.0f, 3)
            // Width is taken from the upper 32 bits and height via PackedSize.height. Each is
            // clamped into the incoming min..max range; for example, a cached width of 250 with
            // constraints 0..200 becomes 200.
            val size = (payload as MinTextSizeCache).minSize

            // Raise the minimum width and height to the cached size; mask 10 keeps both maximums
            val placeable = measurable.measure(
                LayoutConstraints.copy(
                    constraints,
                    RangeUtils.coerceIn(
                        (size shr 32).toInt(),
                        LayoutConstraints.minWidth(constraints),
                        LayoutConstraints.maxWidth(constraints)
                    ),
                    0,
                    RangeUtils.coerceIn(
                        PackedSize.height(size),
                        LayoutConstraints.minHeight(constraints),
                        LayoutConstraints.maxHeight(constraints)
                    ),
                    0,
                    10
                )
            )

            // The layout reports the child's measured size and places it through PlaceLambda.
            MeasureResults.layout(scope, placeable.width, placeable.height, PlaceLambda(6, placeable))
        }
    }

    override fun invoke(first: Any?, second: Any?, third: Any?): Any? = when (kind) {
        4 -> {
            val rowScope = first as ButtonRowScope
            val composer = second as ComposeContext
            val flags = (third as Number).toInt()

            // When the masked flags equal 16 and the composer is skipping, the group is skipped
            // and the earlier output kept; otherwise the payload string is emitted.
            if ((flags and 0x51) == 16 && (composer as ComposerImpl).skipping) {
                composer.skipToGroupEnd()
            } else {
                val double = CompositionLocals.marker
                // Only the text is supplied; the remaining arguments are null or zero, together
                // with the trailing mask values.
                TextWidgets.text(
                    payload as String,
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    0,
                    0,
                    131070
                )
            }

            // Both paths return Unit, whether the text was emitted or skipped.
            Unit
        }

        5 -> {
            val owner = first as ScopeOwner
            // Receives the third argument, the payload target, the owner cast from first, and 26.
            ScopedLambda(
                third,
                payload as ScopedTarget,
                owner,
                26
            )
        }

        else -> when (kind) {
            // Kinds 0 and 1 unwrap the LayoutConstraints value to its raw Long before calling
            // measure, which branches on kind again.
            0 -> measure(
                first as DensityHolder2,
                second as MeasurableNode,
                (third as LayoutConstraints).value
            )

            1 -> measure(
                first as DensityHolder2,
                second as MeasurableNode,
                (third as LayoutConstraints).value
            )

            // The third argument is converted but not used. Kinds 2 and 3 both call
            // createModifier, which picks its branch from kind.
            2 -> {
                val receiver = first as PremiumPanelState
                val composer = second as ComposeContext
                (third as Number).toInt()
                createModifier(receiver, composer)
            }

            3 -> {
                val receiver = first as PremiumPanelState
                val composer = second as ComposeContext
                (third as Number).toInt()
                createModifier(receiver, composer)
            }

            else -> {
                // first is only type-checked here and throws if it is not a ScopeOwner; the task
                // is built from the payload and second.
                first as ScopeOwner
                IndexedTask(
                    21,
                    payload as TaskTarget,
                    second
                )
            }
        }
    }
}
