/*
 * Composable body that draws content inside window insets. It skips the group when the composer
 * reports nothing to redo. Otherwise it converts a spacing dimension to pixels with the current
 * density and pads a modifier by the insets. It then passes the colors, the three content slots,
 * the shape and the arrangement to Generator.render.
 */
package app.core

class InsetsContentLambda(
    @JvmField val insets: WindowInsetsSpec,
    @JvmField val colors: ColorSet,
    @JvmField val content: Function2<Any?, Any?, Any?>?,
    @JvmField val shape: ShapeSpec?,
    @JvmField val filled: Boolean,
    @JvmField val topContent: Function2<Any?, Any?, Any?>?,
    bottomContent: ComposableBlock?,
    @JvmField val flags: Int
) : LambdaBase(2), Function2<Any?, Any?, Any?> {
    @JvmField
    val bottomContent: Function2<Any?, Any?, Any?>? = bottomContent

    override fun invoke(o1: Any?, o2: Any?): Any? {
        val composer = o1 as ComposeContext
        val count = (o2 as Number).toInt()
        // The skip needs both the masked count to equal 2 and canSkip; count 2 may skip, while
        // count 3 masks to 3 and always renders.
        if ((count and 0xb) == 2 && (composer as ComposeRuntime).canSkip()) {
            (composer as ComposeRuntime).skipToGroupEnd()
        } else {
            val styleDefaults = CompositionLocals.root
            val densityKey = CommonSpecs.density
            val dp = 0.0F + ((composer as ComposeRuntime).consume(densityKey) as DensityScope).toPx(Dimens.spacing)
            val modifier = PremiumBorderShape.NONE
            val sizeDefaults = Sizes.DEFAULT
            val padding = Insets(insets, BorderMode.NONE)
            modifier.then(padding)
            val paddedModifier = androidx.compose.ui.draw.a.c(padding)
            val background = colors.background
            val foreground = colors.content
            val accent = colors.accent
            val centered = ArrangementUtils.centered
            // When filled is true, the arrangement is centered; otherwise it starts. The centered
            // value is also passed on its own either way.
            val arrangement = if (filled) centered else ArrangementUtils.start
            // For flags 0x40, shifted is 0x40000 and stays inside the 0x70000 mask, while the last
            // argument is (0x40 shr 6 and 0x380) or 0xc36, which is 0xc36.
            val shifted = flags shl 12
            Generator.render(
                paddedModifier, dp, background, foreground, accent, content,
                shape, 1.0F, centered, arrangement, 0, false,
                topContent, bottomContent,
                composer,
                (shifted and 0x70000) or 0x6c00000 or (shifted and 0x380000),
                ((flags shr 6) and 0x380) or 0xc36
            )
        }
        return Unit
    }
}
