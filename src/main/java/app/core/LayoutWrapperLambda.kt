package app.core

/**
 * A composable lambda that lays out a node around the given modifier with a border width applied.
 * Inside it, the content gets the selected or unselected color from colors together with the
 * theme's label text style. The third argument is the change bitmask, and when it allows, the
 * group is skipped.
 */
class LayoutWrapperLambda(
    @JvmField val borderWidth: Float,
    @JvmField val colors: SelectableColors,
    @JvmField val isSelected: Boolean,
    @JvmField val changedBits: Int,
    defaultFlags: Int,
    @JvmField val content: Function2<*, *, *>
) : LambdaBase(3), ComposeModifierFn {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val modifier = p1 as UiModifier
        val composer = p2 as UiComposer
        val changed = (p3 as Number).toInt()
        // If bits 0xe are clear, the modifier's state is added: 4 when the composer sees it
        // changed, 2 when not. For example, changed 16 with an unchanged modifier gives 18.
        val flags = if ((changed and 0xe) == 0) {
            changed or (if ((composer as UiComposerImpl).changed(modifier)) 4 else 2)
        } else {
            changed
        }
        // Skipping needs the masked flags to be exactly 18, as in the example above, and the
        // composer must also be skipping.
        if ((flags and 0x5b) == 18 && (composer as UiComposerImpl).isSkipping()) {
            (composer as UiComposerImpl).skipToGroupEnd()
        } else {
            val marker = ComposeTrace.marker
            val drawModifier = androidx.compose.ui.draw.a.a(modifier, borderWidth)
            val impl = composer as UiComposerImpl
            impl.startReplaceableGroup(733328855)
            val measurePolicy = BoxLayout.rememberMeasurePolicy(Alignments.boxAlignment, false, composer)
            impl.startReplaceableGroup(-1323940314)
            val keyHash = RuntimeHelpers.currentCompositeKeyHash(composer)
            val localMap = impl.currentLocalMap()
            val factory = UiNodeOps.constructor
            val materializer = androidx.compose.ui.layout.a.o(drawModifier)
            // The node can only be applied through a UiApplier; any other applier throws.
            if (impl.applier !is UiApplier) {
                RuntimeHelpers.invalidApplier()
                throw NullPointerException()
            }
            impl.startNode()
            // When inserting, a new node comes from the factory; otherwise the existing node is
            // reused.
            if (impl.inserting) {
                impl.createNode(factory)
            } else {
                impl.useNode()
            }
            ComposeHelpers.setNodeValue(composer, measurePolicy, UiNodeOps.setMeasurePolicy)
            ComposeHelpers.setNodeValue(composer, localMap, UiNodeOps.setLocalMap)
            val setKeyHash = UiNodeOps.setKeyHash
            // The key hash is written only when inserting or when the remembered value differs
            // from the current hash.
            if (impl.inserting || impl.rememberedValue() != keyHash) {
                ComposerSupport.updateKeyHash(keyHash, impl, keyHash, setKeyHash)
            }
            LayoutSupport.invokeMaterializer(
                0,
                materializer,
                LayoutSupport.skippableUpdater(composer, "composer", composer),
                composer,
                impl,
                2058660585
            )
            val defaultColors = this.colors as DefaultSelectableColors
            impl.startReplaceableGroup(264799724)
            // The color follows isSelected; rememberUpdatedValue keeps the latest color in a state
            // each time this runs.
            val color = if (this.isSelected) defaultColors.selectedColor else defaultColors.unselectedColor
            val colorState = RuntimeHelpers.rememberUpdatedValue(ColorValue(color), impl)
            impl.end(false)
            ContentStyling.provideColorAndStyle(
                (colorState.getValue() as ColorValue).packedValue,
                (impl.consume(TypeScaleLocals.localTypeScale) as TypeScale).labelStyle,
                null,
                content,
                composer,
                (changedBits shr 6) and 0x1c00,
                4
            )
            ComposerSupport.endNodeGroups(impl, false, true, false, false)
        }
        return Unit
    }
}
