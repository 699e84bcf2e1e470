/*
 * Binds a chat message to a row. It shows the text, installs a long-click copy listener once, and
 * fills the image container with one square ImageView per image path, each loaded by Glide with a
 * center crop. Images are stacked by top margin alone, not chained to each other.
 */
package app.core

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.tordevio.almetra.AIChatApplication
import com.tordevio.almetra.R
import java.io.File
import kotlin.math.roundToInt

open class MessageViewHolder(
    view: View,
    adapter: ChatAdapter
) : ViewHolderBase(view, adapter) {

    val messageText: TextView = view.findViewById(R.id.message_text)

    init {
        // Set in init rather than in bind, so binding more than once does not add the listener
        // again.
        messageText.setOnLongClickListener(
            ChatCopyLongClickListener(adapter)
        )
    }

    val imagesContainer: ConstraintLayout =
        view.findViewById(R.id.message_images)

    override fun bind(message: ChatMessage) {

        messageText.text = message.content

        val images = message.imageUris
        val hasImages = images.isNotEmpty()

        val context = AIChatApplication.instance.applicationContext

        imagesContainer.visibility =
            if (hasImages) View.VISIBLE else View.GONE
        // Removes views left by an earlier bind, so repeated binds do not pile up old images.
        imagesContainer.removeAllViews()

        if (!hasImages) return

        images.forEachIndexed { index, uri ->

            val imageView = ImageView(context).apply {

                // densityDpi / 160 converts dp to px; at 480 dpi the 120 dp side becomes 360 px.
                val sizePx = (context.resources.displayMetrics.densityDpi / 160f * 120f)
                    .roundToInt()

                layoutParams =
                    ConstraintLayout.LayoutParams(sizePx, sizePx).apply {

                        // Each image starts 128 dp below the previous one, which leaves an 8 dp
                        // gap after its 120 dp height. At 480 dpi, index 2 gets a top margin of 3
                        // × 256 = 768 px.
                        topMargin =
                            (context.resources.displayMetrics.densityDpi / 160f * (index * 128f))
                            .roundToInt()

                        // Anchoring to the parent's top and start makes the margin the only thing
                        // that sets each image's position.
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    }
            }

            imagesContainer.addView(imageView)

            val file = File(uri)
            val fileUri = Uri.fromFile(file)

            if (fileUri != null) {

                // Asks Glide for the same 120 dp square as the view, so the image is decoded at
                // display size and then center-cropped.
                Glide.with(imagesContainer)
                    .load(fileUri)
                    .apply(RequestOptions().transform(CenterCrop()))
                    .override(
                        (context.resources.displayMetrics.densityDpi / 160f * 120f).roundToInt(),
                        (context.resources.displayMetrics.densityDpi / 160f * 120f).roundToInt()
                    )
                    .into(imageView)
            }
        }
    }
}
