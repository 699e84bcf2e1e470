/*
 * Applies flow values to a chat fragment's views, and the constructor's mode decides how each
 * value is read. Mode 0 takes a numeric input state and uses it to show or hide the camera,
 * picture and selected-images views and to set the message field padding. Mode 1 redraws the
 * message the adapter marks as updating and scrolls to the end. Any other mode refreshes the ad
 * guide card. The binding is read with !!, so emits must arrive while the fragment's binding is
 * non-null.
 */
package app.core

import android.view.View
import com.tordevio.almetra.ui.home.ChatFragment
import kotlinx.coroutines.flow.FlowCollector

class ChatStateCollector(private val fragment: ChatFragment, private val mode: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val inputState = (value as Number).toInt()
                // Only the value 1 counts as empty input, and every other number takes the
                // non-empty layout.
                val isEmptyInput = inputState == 1
                fragment.binding!!.let { binding ->
                    binding.imgCamera.visibility = if (isEmptyInput) View.VISIBLE else View.GONE
                    binding.imgPicture.visibility = if (isEmptyInput) View.VISIBLE else View.GONE
                    // The images strip needs both an empty input and at least one selected image.
                    binding.imagesLayout.visibility = if (fragment.selectedImages.isNotEmpty() && isEmptyInput) View.VISIBLE else View.GONE
                    
                    val context = fragment.context
                    // A detached fragment has no context, so padding is left as it was.
                    if (context != null) {
                        val padding = NumberUtils.roundToInt(if (isEmptyInput) {
                            // densityDpi / 160 converts dp to pixels: at 320 dpi, 80 dp gives 2 ×
                            // 80 = 160 px, and the 12 dp value gives 24 px.
                            context.resources.displayMetrics.densityDpi.toFloat() / 160f * 80f
                        } else {
                            context.resources.displayMetrics.densityDpi.toFloat() / 160f * 12f
                        })
                        // The top padding grows to 80 dp only when the images strip is visible,
                        // and otherwise stays at 10 dp.
                        val paddingTopBottom = NumberUtils.roundToInt(if (isEmptyInput && fragment.selectedImages.isNotEmpty()) {
                            context.resources.displayMetrics.densityDpi.toFloat() / 160f * 80f
                        } else {
                            context.resources.displayMetrics.densityDpi.toFloat() / 160f * 10f
                        })
                        binding.messageEditText.setPadding(
                            padding,
                            paddingTopBottom,
                            NumberUtils.roundToInt(context.resources.displayMetrics.densityDpi.toFloat() / 160f * 12f),
                            NumberUtils.roundToInt(context.resources.displayMetrics.densityDpi.toFloat() / 160f * 10f)
                        )
                    }
                }
            }
            1 -> {
                val update = value as ChatUpdate
                val adapter = fragment.messageAdapter
                // find returns the first updating message, and when there is none nothing is
                // redrawn or scrolled.
                val updatingMsg = adapter.messages.find { it.isUpdating() }
                if (updatingMsg != null) {
                    adapter.notifyItemChanged(adapter.indexOf(updatingMsg))
                    // itemCount - 1 is the last row, so the list jumps to the newest message.
                    fragment.binding!!.messageListView.scrollToPosition(adapter.itemCount - 1)
                }
            }
            else -> {
                val isLoading = value as Boolean
                ChatFragment.refreshAdGuideCard(fragment)
            }
        }
    }
}
