/*
 * Composes slot content through two variants of one lambda. Variant 0 drives the composer directly
 * to build a layout node, then runs the trailing content inside it. Any other variant merges the
 * current text style with a base style and provides it around a new variant-0 instance built from
 * the same fields. The changed bitmask decides skipping, and changedFlags supplies the trailing
 * content's own flags.
 */
package app.core

/**
 * Slot content lambda. Variant 0 emits a layout node, aligned by whether leading content
 * exists, that holds the trailing content; any other variant provides a merged text style
 * around variant 0.
 */
class SlotContentLambda(
    val state: ContentState,
    val leadingContent: Function2<UiComposer, Int, Unit>?,
    val trailingContent: Function2<UiComposer, Int, Unit>,
    val changedFlags: Int,
    val variant: Int,
) : LambdaBase(2), Function2<UiComposer, Int, Unit> {

    override fun invoke(composer: UiComposer, changed: Int) {
        when (variant) {
            0 -> {
                // When changed masked with 0xb equals 2 and the composer allows it, the group is
                // skipped and nothing is emitted. For example, changed = 2 may skip, while changed
                // = 3 gives 3 and never skips.
                if ((changed and 0xb) == 2) {
                    val impl = composer as UiComposerImpl
                    if (impl.canSkip()) {
                        impl.skipGroup()
                        return
                    }
                }
                val baseModifier = androidx.compose.foundation.layout.a.o(UiModifier.empty, SlotDefaults.layoutArgument)
                // Alignment depends only on whether leading content exists; leadingContent itself
                // is not invoked in either variant.
                val alignment = if (leadingContent == null) Alignments.withoutLeading else Alignments.withLeading
                val modifier = (state as ContentModifier).align(baseModifier, alignment)
                val impl = composer as UiComposerImpl
                impl.startGroup(733328855)
                val measurePolicy = BoxPolicies.rememberPolicy(Alignments.center, false, composer)
                impl.startGroup(-1323940314)
                val density = impl.consume(UiLocals.density)
                val layoutDirection = impl.consume(UiLocals.layoutDirection)
                val viewConfiguration = impl.consume(UiLocals.viewConfiguration)
                val factory = NodeSetters.factory
                val content = androidx.compose.ui.layout.a.n(modifier)
                // Emitting a node requires a NodeApplier; any other applier ends in an exception.
                if (impl.applier !is NodeApplier) {
                    ComposeErrors.invalidApplier()
                    throw NullPointerException()
                }
                impl.startNode()
                // While inserting, a new node comes from factory; otherwise the existing node is
                // reused. Either way, the four updateNode calls then write the measure policy,
                // density, layout direction and view configuration onto it.
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                impl.reusing = false
                CertificateCleaner.updateNode(composer, measurePolicy, NodeSetters.setMeasurePolicy)
                CertificateCleaner.updateNode(composer, density, NodeSetters.setDensity)
                CertificateCleaner.updateNode(composer, layoutDirection, NodeSetters.setLayoutDirection)
                CertificateCleaner.updateNode(composer, viewConfiguration, NodeSetters.setViewConfiguration)
                impl.endNode()
                ContentCalls.invokeContent(0, content, UpdateScope(composer), composer, impl, 2058660585)
                // Bits 9 and up of changedFlags are shifted down and masked with 0xe to form the
                // trailing content's changed value. For example, changedFlags = 0x400 gives 2.
                trailingContent.invoke(composer, (changedFlags shr 9) and 0xe)
                GroupEnds.closeGroups(impl, false, true, false, false)
            }
            else -> {
                if ((changed and 0xb) == 2) {
                    val impl = composer as UiComposerImpl
                    if (impl.canSkip()) {
                        impl.skipGroup()
                        return
                    }
                }
                val styleLocal = TextStyleLocals.current
                StyleProvider.provide(
                    TextStyleLocals.merge(
                        (composer as UiComposerImpl).consume(styleLocal) as TextStyleValue,
                        TextDefaults.base,
                    ),
                    CertificateCleaner.wrapLambda(
                        composer,
                        483464909,
                        SlotContentLambda(state, leadingContent, trailingContent, changedFlags, 0),
                    ),
                    composer,
                    48,
                )
            }
        }
    }
}
