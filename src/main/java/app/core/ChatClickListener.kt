/*
 * Handles clicks on the chat screen's send, camera and gallery controls. A send reads the edit
 * text and, when chat may continue, copies selected images into app storage, appends the user
 * message and a loading bot placeholder, sends history, locks input and launches the model request
 * in the view model's scope. When chat cannot continue, it may fire the paywall flow, then either
 * shakes the pending message or adds a premium guide card. Each branch reports the click to
 * SensorsDataAutoTrackHelper before it ends.
 */
package app.core

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.tordevio.almetra.R
import com.tordevio.almetra.ui.home.ChatFragment
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

// mode 0: send message, 1: request permission, other: pick an image
class ChatClickListener(val fragment: ChatFragment, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // The click is logged before the blank check, so even empty sends reach
                // Utils.logClick.
                Utils.logClick(ClickTracker(fragment, 0), "click_message_send_btn")
                val content = fragment.binding!!.messageEditText.text.toString()
                // Blank input ends the click with nothing added to the list.
                if (StringUtils.isBlankText(content)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                fragment.context?.let {
                    // Typing exactly #1026 passes false for the "debug" key to PrefsHelper.setFlag
                    // and returns without sending; the check is skipped when the fragment has no
                    // context.
                    if (content == "#1026") {
                        PrefsHelper.setFlag(it, "debug", false)
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                }

                val activity = fragment.activity
                val adapter = fragment.messageAdapter

                // A fragment with no activity still sends; otherwise canContinueChat picks between
                // sending and the limit path further down.
                if (activity == null || fragment.viewModel.canContinueChat()) {
                    Utils.logChatMessage(SentMessageTracker(7, content, fragment), "chat_message_send")
                    // messages[0] is read before the check, so the list must hold at least one
                    // item. The greeting is stored through ChatRoleRepository only on the first
                    // send after it was added, and clearing greetingAdded keeps later sends from
                    // storing it again.
                    val firstItem = adapter.messages[0]
                    if (fragment.greetingAdded && firstItem.type == MessageType.TYPE_BOT_GREETING) {

                        ChatRoleRepository.insertMessage(firstItem, fragment.chatTabId.toInt(), fragment.chatRole)
                        fragment.greetingAdded = false
                    }

                    // More than four images aborts the send with a toast and leaves the text and
                    // selection in place; one to four are copied before the message is built.
                    if (fragment.selectedImages.size > 0) {
                        if (fragment.selectedImages.size > 4) {
                            Toast.makeText(fragment.context, R.string.max_upload_count, Toast.LENGTH_SHORT).show()
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                        val imagePaths = ArrayList<String>()
                        for (selectedImage in fragment.selectedImages) {
                            fragment.context?.let {
                                // The image's place in this send keeps copies made in the same millisecond apart.
                                val path = it.getFilesDir().getAbsolutePath() + "/" + System.currentTimeMillis() + "_" + imagePaths.size
                                val file = File(path)
                                file.createNewFile()
                                try {
                                    FileOutputStream(file).use { outputStream ->
                                        // A null input stream or a copy error is only logged and leaves
                                        // the path out; both streams are closed either way.
                                        val inputStream: InputStream? = it.getContentResolver().openInputStream(selectedImage)
                                        inputStream?.use { inputStream ->
                                            val buffer = ByteArray(8192)
                                            var bytesRead: Int
                                            // read returns -1 at end of stream, which stops the
                                            // loop; e.g. a 20000-byte image is copied as 8192,
                                            // 8192 and 3616 bytes.
                                            while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                                                outputStream.write(buffer, 0, bytesRead)
                                            }
                                            imagePaths.add(path)
                                        }
                                        outputStream.flush()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        // Only paths whose copy finished are passed in, so the message can hold
                        // fewer images than were selected.
                        val message = ChatMessage(MessageType.TYPE_USER, content, MessageStatus.FINISHED, fragment.chatRole, MessageExtra.NONE, imagePaths)
                        message.aiImageClickListener = fragment.inputController
                        adapter.addMessage(message, true)
                        adapter.notifyDataSetChanged()

                        fragment.binding!!.messageEditText.text?.clear()
                        fragment.binding!!.messageEditText.clearFocus()

                        // Clearing selectedImages and refreshing imagesLayout empties the
                        // thumbnail strip; loadInitialData is called only on this image path.
                        fragment.selectedImages.clear()
                        fragment.binding!!.imagesLayout.adapter?.notifyDataSetChanged()
                        fragment.loadInitialData()


                    } else {
                        // Text-only messages use the shorter ChatMessage constructor, with no
                        // extra or image paths.
                        val message = ChatMessage(MessageType.TYPE_USER, content, MessageStatus.FINISHED, fragment.chatRole)
                        message.aiImageClickListener = fragment.inputController
                        adapter.addMessage(message, true)
                        adapter.notifyDataSetChanged()

                        fragment.binding!!.messageEditText.text?.clear()
                        fragment.binding!!.messageEditText.clearFocus()
                    }
                    val currentActivity: Context? = fragment.activity
                    if (currentActivity != null) {
                        // The keyboard is hidden only when an activity can supply the input method
                        // service.
                        val imm = currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(fragment.binding!!.messageEditText.windowToken, 0)
                    }
                    // An empty LOADING bot placeholder follows the user message, and it gets the
                    // fragment's messageSender when isBotMessage holds.
                    val tempBotMessage = ChatMessage(
                        MessageType.TYPE_BOT,
                        "",
                        MessageStatus.LOADING,
                        fragment.chatRole
                    )
                    val sender = fragment.messageSender
                    if (tempBotMessage.isBotMessage()) {
                        tempBotMessage.messageSender = sender
                    }
                    fragment.binding!!.messageListView.setExpand(true)
                    adapter.addMessage(tempBotMessage, true)
                    adapter.notifyItemInserted(adapter.itemCount - 1)
                    // itemCount - 2 is the user message just added, the item before the
                    // placeholder; e.g. with 5 items it scrolls to position 3.
                    ScrollHelper.scrollToItem(fragment.binding!!.messageListView, adapter.itemCount - 2)

                    // ChatApi.sendHistory gets the adapter's messages after both additions.
                    ChatApi.sendHistory(adapter.messages, fragment.chatRole)

                    // Input is locked and lastChatId is set to the current time before the
                    // request is launched.
                    fragment.isReadOnly = true
                    ChatFragment.lastChatId = System.currentTimeMillis()
                    fragment.updateInputState()
                    val role = fragment.chatRole
                    val chatViewModel = fragment.viewModel
                    val roleId = role.roleId
                    // ChatModelRequest runs in viewModelScope, so it is tied to the view model's
                    // lifetime rather than to this click, and it receives the role's roleId.
                    CoroutineHelper.launch(chatViewModel.viewModelScope, block = ChatModelRequest(chatViewModel, roleId, null))
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                "debug_for_local" == (if (!LogHelper.checkArgs("ChatFragment", "tag", "\u65e0\u6cd5\u7ee7\u7eed\u804a\u5929", "message", "google_play")) "google_play" else "")

                // From here on chat cannot continue: the paywall may fire, then a pending message
                // or a guide card gives feedback.
                val viewModel = fragment.viewModel
                val preferences = viewModel.preferences
                val counter = viewModel.todayCounter

                var shouldShowPaywall = false

                // isPremiumChecked is set only when the paywall fires, so this check repeats on
                // each click until it does.
                if (!viewModel.isPremiumChecked) {
                    // The remote limit picks the rule: -1 fires while the hasAutoGotoSubscribeKey
                    // preference is false, -2 never fires, and any other value fires while the
                    // count CounterQuery reads is below it; e.g. with limit 3, a count of 2 fires
                    // and 3 does not.
                    val limit = ConfigManager.getLong("auto_goto_subscribe_limit").toInt()
                    if (limit == -1) {
                        shouldShowPaywall = !(preferences.getBoolean(preferences.hasAutoGotoSubscribeKey, false) as Boolean)
                    } else if (limit != -2) {
                        // The count is awaited synchronously through CoroutineHelper.runBlocking
                        // before the comparison.
                        shouldShowPaywall = (CoroutineHelper.runBlocking(CounterQuery(counter, "auto_goto_subscribe_limit", false, null)) as Number).toInt() < limit
                    }
                }

                if (shouldShowPaywall) {
                    viewModel.isPremiumChecked = true
                    // When the paywall fires, this click is recorded through PrefsHelper,
                    // SetAutoGotoFlag is run synchronously with true, and PremiumCheckCoroutine is
                    // launched in viewModelScope.
                    PrefsHelper.setFlag(activity, "message_send_exhausted_click_send_btn", false)

                    CoroutineHelper.runBlocking(SetAutoGotoFlag(preferences, true, null))

                    CoroutineHelper.launch(viewModel.viewModelScope, block = PremiumCheckCoroutine(viewModel, null))
                }

                // The first pending message, if any, decides between the shake and the guide card.
                val pendingMessage = adapter.messages.firstOrNull { it.isPending() }

                if (pendingMessage != null) {
                    // When the paywall just fired, the pending message gets neither a shake nor a
                    // scroll.
                    if (!shouldShowPaywall) {
                        val listView = fragment.binding!!.messageListView
                        val position = adapter.indexOf(pendingMessage)

                        var targetView: View? = null
                        val manager = listView.layoutManager
                        val listAdapter = listView.adapter
                        if (manager is LinearLayoutManager && listAdapter != null) {
                            val first = manager.findFirstVisibleItemPosition()
                            val last = manager.findLastVisibleItemPosition()
                            // The item's view is looked up only when it lies in the visible range
                            // of a LinearLayoutManager; otherwise no shake runs, but the list
                            // still scrolls to the end.
                            if (position in first..last) {
                                targetView = manager.findViewByPosition(position)
                            }
                        }

                        if (targetView != null) {
                            "debug_for_local" == (if (!LogHelper.checkArgs("ChatFragment", "tag", "\u9707\u52a8", "message", "google_play")) "google_play" else "")

                            // Both axes swing between -10 and 10 pixels, reversing each repeat;
                            // with repeatCount 5 and 50 ms per run, the shake lasts about 300 ms.
                            val translationX = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_X, -10f, 10f)
                            translationX.repeatCount = 5
                            translationX.repeatMode = ValueAnimator.REVERSE

                            val translationY = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_Y, -10f, 10f)
                            translationY.repeatCount = 5
                            translationY.repeatMode = ValueAnimator.REVERSE

                            AnimatorSet().apply {
                                playTogether(translationX, translationY)
                                setDuration(50L)
                                start()
                            }
                        }

                        // The list scrolls to the last item whether or not the shake ran.
                        fragment.binding!!.messageListView.scrollToPosition(adapter.itemCount - 1)
                    }
                } else {
                    "debug_for_local" == (if (!LogHelper.checkArgs("ChatFragment", "tag", "\u5c55\u793a\u8ba2\u9605\u5e7f\u544a\u5f15\u5bfc\u4fe1\u606f", "message", "google_play")) "google_play" else "")

                    // Without a pending message a premium guide card is added, even when the
                    // paywall also fired.
                    fragment.addPremiumGuideCard()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                // Only the fragment's cameraPermission is requested; the result goes to
                // permissionLauncher's callback.
                fragment.permissionLauncher.launch(arrayOf(fragment.cameraPermission))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                // galleryLauncher is cast to take a MediaRequest; when it is null the click is
                // only tracked.
                val launcher = fragment.galleryLauncher as androidx.activity.result.ActivityResultLauncher<MediaRequest>?
                if (launcher != null) {
                    val mediaType = ImageOnlyMediaType
                    val builder = MediaRequestBuilder(1, 0)
                    builder.mediaType = mediaType
                    val request = MediaRequest()
                    // The launched request carries ImageOnlyMediaType, so the picker is asked for
                    // images.
                    request.mediaType = mediaType
                    launcher.launch(request)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
