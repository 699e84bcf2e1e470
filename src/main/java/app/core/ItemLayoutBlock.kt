/*
 * Places a set of layout items into a LayoutScope, using sizes and flags fixed at construction.
 * contentPlaceable is always placed; the leading, bottom, trailing and label items are placed only
 * when non-null. When a label exists, alignment.factor moves it between a resting top and a
 * collapsed top, and content sits at the summed paddings. Without a label, content and trailing
 * are either centered or put at a density-scaled default top.
 */
package app.core

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class ItemLayoutBlock(
    val labelPlaceable: LayoutItem?,
    val totalHeight: Int,
    val offset: Int,
    val height: Int,
    val width: Int,
    val contentPlaceable: LayoutItem,
    val trailingPlaceable: LayoutItem?,
    val leadingPlaceable: LayoutItem?,
    val bottomPlaceable: LayoutItem?,
    val alignment: AlignmentSpec,
    val topPadding: Int,
    val bottomPadding: Int,
    val density: DensityHolder2
) : Lambda<Unit>(1), Function1<LayoutScope, Unit> {
    /**
     * Both branches place leading and bottom first; the x for label, content and trailing always
     * comes from alignmentOf(leadingPlaceable), which is given the possibly null leading item.
     */
    override fun invoke(layoutScope: LayoutScope) {
        val content = contentPlaceable
        val labelPlaceable = labelPlaceable
        val spec = alignment
        val leadingPlaceable = leadingPlaceable
        val bottom = bottomPlaceable
        if (labelPlaceable != null) {
            // Clamped at zero, so totalHeight 40 and offset 52 give a collapsed top of 0, not -12.
            var collapsedTop = totalHeight - offset
            if (collapsedTop < 0) {
                collapsedTop = 0
            }
            val centered = spec.isCentered
            val topPadding = topPadding
            val contentTop = bottomPadding + topPadding
            val density = density.density
            val insets = LayoutSpacing.spacing
            if (leadingPlaceable != null) {
                // The multiplier is 1 + 0 = 1, so this centers the item along width: width 56 and
                // item height 24 give y = round(32 / 2) = 16.
                layoutScope.place(
                    leadingPlaceable,
                    0,
                    NumberUtils.roundToInt(
                        0.0f.let { 1 + it } * ((width -
                                leadingPlaceable.height)
                            .toFloat() / 2.0f))
                )
            }
            if (bottom != null) {
                // x = height - bottom.width puts the item's far edge at height; y uses the same
                // centering as the leading item.
                layoutScope.place(
                    bottom,
                    height - bottom.width,
                    NumberUtils.roundToInt(
                        0.0f.let { 1 + it } * ((width -
                                bottom.height)
                            .toFloat() / 2.0f))
                )
            }
            // A centered label uses the same centering formula; otherwise labelOffset is scaled by
            // density and rounded.
            val labelTop = if (centered) {
                NumberUtils.roundToInt(
                    0.0f.let { 1 + it } * ((width -
                            labelPlaceable.height)
                        .toFloat() / 2.0f))
            } else {
                NumberUtils.roundToInt(PlaceableMeasureUtils.labelOffset * density)
            }
            // 레이블 위치를 factor 비율만큼 collapsedTop 쪽으로 옮긴다
            val topAdjustment =
                labelTop - NumberUtils.roundToInt((labelTop - collapsedTop) * spec.factor)

            // With labelTop 16, collapsedTop 4 and factor 0.5, the label lands at 16 - round(6) =
            // 10; factor 0 keeps it at 16 and factor 1 gives 4.
            layoutScope.place(labelPlaceable, PlaceableMeasureUtils.alignmentOf(
                leadingPlaceable), topAdjustment)

            // Content and trailing share the top bottomPadding + topPadding, wherever the label
            // ends up.
            layoutScope.place(content, PlaceableMeasureUtils.alignmentOf(
                leadingPlaceable), contentTop)

            val trailing: LayoutItem? = trailingPlaceable
            if (trailing != null) {
                layoutScope.place(trailing, PlaceableMeasureUtils.alignmentOf(
                    leadingPlaceable), contentTop)
            }
        } else {
            val centered = spec.isCentered
            val density = density.density
            val insets = LayoutSpacing.spacing
            // defaultTop is computed once and is used for both content and trailing when they are
            // not centered.
            val defaultTop = NumberUtils.roundToInt(spec.measure.value * density)
            if (leadingPlaceable != null) {
                layoutScope.place(
                    leadingPlaceable,
                    0,
                    NumberUtils.roundToInt(
                        0.0f.let { 1 + it } * ((width -
                                leadingPlaceable.height)
                            .toFloat() / 2.0f))
                )
            }
            if (bottom != null) {
                layoutScope.place(
                    bottom,
                    height - bottom.width,
                    NumberUtils.roundToInt(
                        0.0f.let { 1 + it } * ((width -
                                bottom.height)
                            .toFloat() / 2.0f))
                )
            }
            // Content is centered by its own height, so content 20 high in width 56 lands at y 18.
            val topOffset = if (centered) {
                NumberUtils.roundToInt(
                    0.0f.let { 1 + it } * ((width -
                            content.height)
                        .toFloat() / 2.0f))
            } else {
                defaultTop
            }
            // 레이블이 없는 경우 본문 그대로 표시
            layoutScope.place(content, PlaceableMeasureUtils.alignmentOf(
                leadingPlaceable), topOffset)
            val trailing: LayoutItem? = trailingPlaceable
            if (trailing != null) {
                // Trailing is centered by its own height rather than the content's, so the two can
                // end up at different y values.
                val topOffset2 = if (centered) {
                    NumberUtils.roundToInt(
                        0.0f.let { 1 + it } * ((width -
                                trailing.height)
                            .toFloat() / 2.0f))
                } else {
                    defaultTop
                }
                layoutScope.place(trailing, PlaceableMeasureUtils.alignmentOf(
                    leadingPlaceable), topOffset2)
            }
        }
    }
}
