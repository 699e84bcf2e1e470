/*
 * A RecyclerView whose bottom padding is recomputed on every measure pass. When collapsed, the
 * padding is a fixed 40 dp. When expanded, the padding fills all of the measured height except 84
 * dp. setExpand only stores the flag, so the new padding appears at the next measure.
 */
package com.tordevio.almetra.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.AppContext
import app.core.NumberUtils

class ExpandableRecyclerView : RecyclerView {
    private var expanded = false

    /**
     * These are pixel values computed once in each constructor from the application-wide display
     * density (densityDpi / 160). For example, at 480 dpi the factor is 3, so 84 dp becomes 252 px
     * and 40 dp becomes 120 px.
     */
    private val expandedBottomInset: Int
    private val collapsedBottomInset: Int

    constructor(context: Context) : super(context) {
        val bottomPaddingLarge = 84f;
        val bottomPaddingSmall = 40f;
        expandedBottomInset = NumberUtils.roundToInt(
            AppContext.get().resources.displayMetrics.densityDpi / 160f * bottomPaddingLarge
        )
        collapsedBottomInset = NumberUtils.roundToInt(
            AppContext.get().resources.displayMetrics.densityDpi / 160f * bottomPaddingSmall
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val bottomPaddingLarge = 84f;
        val bottomPaddingSmall = 40f;
        expandedBottomInset = NumberUtils.roundToInt(
            AppContext.get().resources.displayMetrics.densityDpi / 160f * bottomPaddingLarge
        )
        collapsedBottomInset = NumberUtils.roundToInt(
            AppContext.get().resources.displayMetrics.densityDpi / 160f * bottomPaddingSmall
        )

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        val bottomPaddingLarge = 84f;
        val bottomPaddingSmall = 40f;
        expandedBottomInset = NumberUtils.roundToInt(
            AppContext.get().resources.displayMetrics.densityDpi / 160f * bottomPaddingLarge
        )
        collapsedBottomInset = NumberUtils.roundToInt(
            AppContext.get().resources.displayMetrics.densityDpi / 160f * bottomPaddingSmall
        )
    }

    public override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val parentHeight = View.MeasureSpec.getSize(heightSpec)
        // The expanded padding depends on the incoming height spec. With a 2000 px spec and a 252
        // px inset, the bottom padding becomes 1748 px. The collapsed padding ignores the spec.
        val bottomPadding = if (expanded) parentHeight - expandedBottomInset else collapsedBottomInset
        setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
        // Padding is set before super.onMeasure so that the layout pass measures children with the
        // new value.
        super.onMeasure(widthSpec, heightSpec)
    }

    /**
     * This only records the flag and does not request a layout, so the padding changes at the next
     * onMeasure.
     */
    fun setExpand(expand: Boolean) {
        expanded = expand
    }
}
