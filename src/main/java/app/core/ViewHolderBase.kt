/*
 * Holds the chat list's row holders and the text lookup for server failure codes. ChatAdapter
 * binds every row through bind. The bot row first runs the plain text row's bind, then may replace
 * the text with a loading or failure string. The premium card wires its buttons once at creation,
 * and each bind only switches between the guide and the message's own content.
 */
package app.core

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tordevio.almetra.R
import com.tordevio.almetra.ui.home.WatchAdButton
import support.AppHelpers

/** A chat list row: ChatAdapter binds every holder through [bind]. */
abstract class ViewHolderBase(view: View, val adapter: ChatAdapter) : RecyclerView.ViewHolder(view) {
    abstract fun bind(message: ChatMessage)
}

/**
 * A bot reply: the text row of MessageViewHolder, showing a typing mark while the reply loads and
 * the failure text when the server refused it.
 */
class BotMessageViewHolder(view: View, adapter: ChatAdapter) : MessageViewHolder(view, adapter) {
    override fun bind(message: ChatMessage) {
        // Runs first so the lines below get the last word on messageText, whatever the base row
        // set.
        super.bind(message)
        val context = itemView.context
        if (message.status == MessageStatus.LOADING) {
            messageText.text = context.getString(R.string.chat_loading)
        } else if (message.errorCode != 0 && message.content.isEmpty()) {
            messageText.text = context.getString(ChatFailures.textFor(message.errorCode))
        }
    }
}

/** The premium guide card: its text, a subscribe button and the watch-ad button. */
class PremiumMessageViewHolder(view: View, adapter: ChatAdapter) : ViewHolderBase(view, adapter) {
    val messageText: TextView = view.findViewById(R.id.message_text)
    val subscribeButton: View = view.findViewById(R.id.subscribe_button)
    val watchAdButton: WatchAdButton = view.findViewById(R.id.watch_ad_button)

    init {
        // Listeners are set once here, not in bind, so a recycled holder doesn't stack them; both
        // read adapter.fragment only when tapped.
        subscribeButton.setOnClickListener {
            AppHelpers.trackEvent("click_subscription_message_subscribe", "message_send_exhausted_send_page")
            AppHelpers.startPaywall(adapter.fragment.requireActivity(), "message_send_exhausted_send_page")
        }
        watchAdButton.onClick = { _, _ ->
            val fragment = adapter.fragment
            RewardedAds.show(fragment.requireActivity()) { watched ->
                if (watched) fragment.viewModel.adRewarded.value = true
            }
        }
    }

    override fun bind(message: ChatMessage) {
        // Any status but PREMIUM_SUCCESS shows the guide with both buttons; PREMIUM_SUCCESS shows
        // message.content and hides them.
        val guide = message.status != MessageStatus.PREMIUM_SUCCESS
        messageText.text = if (guide) itemView.context.getString(R.string.premium_guide_text) else message.content
        subscribeButton.visibility = if (guide) View.VISIBLE else View.GONE
        watchAdButton.visibility = if (guide) View.VISIBLE else View.GONE
    }
}

/** The text a bot row shows for each failure code the chat server reports. */
object ChatFailures {
    /**
     * Codes not listed here fall back to the network text.
     */
    fun textFor(code: Int): Int = when (code) {
        1201 -> R.string.chat_error_1201
        1277 -> R.string.chat_error_1277
        1278 -> R.string.chat_error_1278
        1279 -> R.string.chat_error_1279
        1280 -> R.string.chat_error_1280
        else -> R.string.chat_error_network
    }
}
