/*
 * A button that inflates WatchAdBinding, starts in the NORMAL state with title and icon shown and
 * the loading indicator hidden, and tints the icon white and the background brand colour. Each
 * click is forwarded to onClick together with the current status.
 */
package com.tordevio.almetra.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.core.DrawableUtils
import app.core.WatchAdBinding
import app.core.WatchAdStatus
import com.tordevio.almetra.R

class WatchAdButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var onClick: ((View, WatchAdStatus) -> Unit)? = null
    /**
     * Only ever set to NORMAL here, and sent with every click.
     */
    private var status = WatchAdStatus.NORMAL

    init {
        val binding = WatchAdBinding.inflate(LayoutInflater.from(context), this, true)
        status = WatchAdStatus.NORMAL
        isEnabled = true
        binding.apply {
            title.visibility = VISIBLE
            icon.visibility = VISIBLE
            loading.visibility = GONE
            title.setText(R.string.watch_ad)
            val drawable = ContextCompat.getDrawable(
                context, R.drawable.ic_watch_ad
            )
            drawable?.let {
                // mutate() stops the tint from reaching other drawables loaded from the same
                // resource.
                DrawableUtils.setTint(it.mutate(), ContextCompat.getColor(context, R.color.white_solid))
            }
            icon.setImageDrawable(drawable)

            root.background = ContextCompat.getDrawable(context, R.drawable.bg_premium_card_btn)?.apply {
                DrawableUtils.setTint(mutate(), ContextCompat.getColor(context, R.color.brand_main))
            }
        }
        // onClick is read at click time, so it can be assigned after construction; while it is
        // null, clicks do nothing.
        setOnClickListener { onClick?.invoke(it, status) }
    }

    companion object {
        const val defaultFlag = 0
    }
}
