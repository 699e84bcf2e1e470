/*
 * Builds the request messages for a chat reply and applies the streamed result to the waiting bot
 * row. sendHistory copies the history and launches the request on ChatApi's scope. The Runnable
 * classes then append pieces, end the stream or record a failure on that row. Every path goes
 * through rowUpdated, which touches the screen only when the row is finished and always emits the
 * row on ChatUpdates.
 */
package app.core

import android.util.Base64
import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.api.model.GPT4ContentImage
import com.tordevio.almetra.api.model.RequestMessageItem
import java.io.File
import kotlinx.coroutines.launch
import unnamed.GPT4Content

/**
 * Sends the chat's [history] for the reply its last message (the loading bot row) waits for; the reply streams
 * into that row (ChatRequestSender).
 */
fun ChatApi.sendHistory(history: List<ChatMessage>, role: ChatRole?) {
    // A copy is taken so later changes to the caller's list do not reach the request. An empty
    // history sends nothing.
    val messages = ArrayList(history)
    val reply = messages.lastOrNull() ?: return
    scope.launch { ChatRequestSender(messages, role, reply, reply) }
}

/** One chat message as the request carries it: its text, and each attached image as a data URL (GPT-4 content). */
fun toRequestMessage(message: ChatMessage): RequestMessageItem {
    val content = ArrayList<GPT4Content>()
    content.add(GPT4Content(type = "text", text = message.content))
    for (path in message.imageUris) {
        val file = File(path)
        // Missing image files are skipped without notice, so the request carries the text plus
        // only the images still on disk.
        if (!file.exists()) continue
        val url = "data:image/jpeg;base64," + Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
        content.add(GPT4Content(type = "image_url", image_url = GPT4ContentImage(url, path)))
    }
    // Every non-user type, bot greetings included, is sent with the assistant role.
    return RequestMessageItem(if (message.type == MessageType.TYPE_USER) "user" else "assistant", content)
}

/** One streamed piece of the reply. */
class ResultHolder {
    var value: String? = null
}

/** Refreshes a reply row on its chat screen; a finished row is stored and the input unlocked. */
private fun rowUpdated(message: ChatMessage, finished: Boolean) {
    val fragment = message.messageSender?.fragment
    // Only a finished row touches the fragment, while streaming pieces only emit on ChatUpdates. A
    // sender without a fragment also skips this step.
    if (finished && fragment != null) {
        fragment.messageAdapter.updateMessage(message)
        fragment.isReadOnly = false
        if (fragment.binding != null) fragment.updateInputState()
    }
    // tryEmit never suspends, so when collectors lag behind a full buffer this update is not
    // delivered.
    ChatUpdates.flow.tryEmit(ChatUpdate(message))
}

/** Reply pieces on the main thread (kind 15: a piece is appended to the reply row, which is then streaming). */
class ReplyChunkAppender(val kind: Int, val message: ChatMessage, val chunk: ResultHolder) : Runnable {
    override fun run() {
        // A null piece appends nothing but still marks the row as streaming.
        message.content = message.content + (chunk.value ?: "")
        message.status = MessageStatus.STREAMING
        rowUpdated(message, false)
    }
}

/** The end of the reply stream (kind 20): the row is finished and stored, and the input is unlocked. */
class StreamEndNotifier(val kind: Int, val message: ChatMessage) : Runnable {
    override fun run() {
        message.status = MessageStatus.FINISHED
        rowUpdated(message, true)
    }
}

/**
 * A failure code of the server (ChatRequestSender maps 12xx to 22xx for the screen): the row ends without text and
 * shows the failure of its error code; the reply's code is kept on the row.
 */
class ReplyFailureHandler(val message: ChatMessage, val failure: ChatFailure, val screenCode: Int, val kind: Int) : Runnable {
    override fun run() {
        // An error code already on the row is kept, and only a row without one takes the failure's
        // code.
        if (message.errorCode == 0) message.errorCode = failure.code
        message.status = MessageStatus.FINISHED
        rowUpdated(message, true)
    }
}

/** The request failed (network or HTTP error): the row ends with the network failure text. */
fun replyRequestFailed(error: Throwable, message: ChatMessage) {
    message.errorCode = -1
    message.status = MessageStatus.FINISHED
    rowUpdated(message, true)
}
