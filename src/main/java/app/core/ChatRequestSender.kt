/*
 * Builds a chat request body from the history and the role, sends it with ChatApi.sendRequest, and
 * routes the reply. A ChatFailure is mapped to a failure code and a screen code. The failure code
 * is stored on the placeholder, and a ReplyFailureHandler is posted to the main handler. A
 * ChatStream is read line by line, and each decoded chunk is posted as a ReplyChunkAppender. When
 * the stream ends or the end marker arrives, a StreamEndNotifier is posted. Read errors and a
 * failed result both reach replyRequestFailed on the main dispatcher.
 */
package app.core

import com.tordevio.almetra.AIChatApplication
import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.api.model.RequestMessageBodyWithRole
import com.tordevio.almetra.api.model.RequestMessageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ChatRequestSender(history: List<ChatMessage>, role: ChatRole?, userMessage: ChatMessage, placeholder: ChatMessage?) {
    // A gptModelState of 1 selects "gpt-4"; any other value selects "gpt-3.5-turbo".
    val model = if (AIChatApplication.gptModelState.value == 1) "gpt-4" else "gpt-3.5-turbo"
    // When role is null, no body is built and an empty string is sent as the request.
    val json = role?.let { r ->
        val messageList: List<RequestMessageItem> = when (history.size) {
            // With exactly three history entries, only the last user message is sent. Like the
            // other branch, last throws NoSuchElementException if the history holds no user
            // message.
            3 -> {
                val lastUser = history.last { it.type == MessageType.TYPE_USER }
                listOf(toRequestMessage(lastUser))
            }
            else -> {
                // Subscribers get a window from "ChatAPI_Conversation_Chat_Count_Sub", which falls
                // back to 13 when the value is zero or negative. Others get a window from
                // "ChatAPI_Conversation_Chat_Count", which falls back to 3.
                val splitCount: Int = if (ChatApi.accountState.value.subscriptionFlow.value) {
                    val up = ConfigManager.getLong("ChatAPI_Conversation_Chat_Count_Sub")
                    if (up <= 0L) 13 else up.toInt()
                } else {
                    val base = ConfigManager.getLong("ChatAPI_Conversation_Chat_Count")
                    if (base <= 0L) 3 else base.toInt()
                }
                val lastUser = history.last { it.type == MessageType.TYPE_USER }
                val index = history.lastIndexOf(lastUser)
                // This keeps messages up to and including the last user message, drops bot
                // greetings, and then keeps the newest splitCount. For example, take ten messages
                // with the last user message at index 7 and one greeting among the first eight.
                // That leaves seven candidates, and a window of 3 sends the last three.
                history.subList(0, index + 1).filter { it.type != MessageType.TYPE_BOT_GREETING }
                    .takeLast(splitCount).map { toRequestMessage(it) }
            }
        }
        // The JSON carries the role's roleId, the chosen model name and the trimmed message list.
        ChatApi.jsonConverter.adapter(RequestMessageBodyWithRole::class.java)
            .toJson(RequestMessageBodyWithRole(r.roleId, model, messageList))
    } ?: ""
    val result = ChatApi.sendRequest(json)
    result.onSuccess { response ->
        if (response is ChatFailure) {
            // The match covers the five failure types, and each screen code is the failure code
            // plus 1000; for example, 1277 pairs with 2277.
            val (failureCode, screenCode) = when (response) {
                is FailureCode1277 -> 1277 to 2277
                is FailureCode1279 -> 1279 to 2279
                is FailureCode1278 -> 1278 to 2278
                is FailureCode1201 -> 1201 to 2201
                is FailureCode1280 -> 1280 to 2280
            }
            // The failure code is persisted only when the placeholder has a messageSender, under
            // that session's id (as an Int) and key.
            placeholder?.apply {
                errorCode = failureCode
                messageSender?.let { messageListener ->
                    val session = messageListener.session
                    ChatRoleRepository.insertMessage(this, session.id.toInt(), session.key())
                }
            }
            ChatApi.mainHandler.post(ReplyFailureHandler(userMessage, response, screenCode, 2))
        } else if (response is ChatStream) {
            val lines = ArrayList<String?>()
            val body = response.body
            var content = userMessage.content
            try {
                val stream = body.source().inputStream()
                stream.bufferedReader(Charsets.UTF_8).use { reader ->
                    var done = false
                    while (true) {
                        val next = reader.readLine()
                        lines.add(next)
                        if (next != null) {
                            val chunk = ResultHolder()
                            // This strips "data:" and turns the two escape tokens back into a
                            // newline and a space, so "data:Hi-=- --there" becomes "Hi there".
                            chunk.value = next.replace("data:", "").replace("-=-n--", "\n").replace("-=- --", " ")
                            // The end marker sets done, so it is never appended or posted as
                            // content.
                            if (chunk.value == "--@DONE@--") {
                                done = true
                            }
                            if (!done) {
                                content = "" + content + chunk.value
                                ChatApi.mainHandler.post(ReplyChunkAppender(15, userMessage, chunk))
                            }
                        }
                        // Stream ended or the end marker arrived
                        if (next == null || done) {
                            ChatApi.mainHandler.post(StreamEndNotifier(20, userMessage))
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                // Read errors are logged and recorded and end the row as a failed request; the
                // body is closed whether or not reading succeeds.
                e.printStackTrace()
                DescriptorUtils.getErrorReporter().report(e)
                withContext(Dispatchers.Main) {
                    replyRequestFailed(e, userMessage)
                }
            } finally {
                IoUtils.closeQuietly(body)
            }
        }
    }
    // This runs only when the request itself failed; in that case onSuccess did nothing.
    result.exceptionOrNull()?.let { error ->
        withContext(Dispatchers.Main) {
            replyRequestFailed(error, userMessage)
        }
    }
}
