/*
 * Sends a chat request to the server and sorts its answer into either a streamed reply or a typed
 * failure. sendRequest posts the JSON through the Retrofit CoreApi on the IO dispatcher. It then
 * checks the HTTP result and the body's content type. A JSON body is parsed with the shared Moshi
 * instance, and its code picks one ChatFailure subclass. The object also holds the shared
 * coroutine scope, a main-thread handler and the subscription state that request building reads.
 */
package app.core

import android.os.Handler
import android.os.Looper
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/** What the chat server answers: the reply stream, or one of the failure codes it reports. */
sealed class ChatResponse

/** The reply, streamed as lines of `data:` text (ChatRequestSender reads it). */
class ChatStream(val body: ResponseBody) : ChatResponse()

/**
 * code keeps the number the server's JSON reported, and message keeps its optional text, which may
 * be null.
 */
sealed class ChatFailure(val code: Int, val message: String?) : ChatResponse()
class FailureCode1201(message: String?) : ChatFailure(1201, message)
class FailureCode1277(message: String?) : ChatFailure(1277, message)
class FailureCode1278(message: String?) : ChatFailure(1278, message)
class FailureCode1279(message: String?) : ChatFailure(1279, message)
class FailureCode1280(message: String?) : ChatFailure(1280, message)

/** The subscription state the chat request reads (how much history it sends): the user's subscription has an available order. */
class ChatAccountState(val subscriptionFlow: StateFlow<Boolean>)

object ChatApi {
    val jsonConverter: Moshi = Moshi.Builder().build()
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * SupervisorJob keeps one failed launch from cancelling the other jobs on this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A null subscription counts as false. Eagerly starts collecting at once and holds false until
     * the session emits its first value.
     */
    val accountState by lazy { MutableStateFlow(ChatAccountState(UserSessionManager.subs.map { it?.hadAvailableOrder == true }.stateIn(scope, SharingStarted.Eagerly, false))) }

    private val api: CoreApi by lazy { ApiClients.primaryRetrofit.create(CoreApi::class.java) }

    /**
     * Posts the request JSON to the chat server. A text/event-stream answer is the reply stream;
     * a JSON answer carries a failure code. Other codes, HTTP errors and network failures fail the
     * result.
     */
    suspend fun sendRequest(json: String): Result<ChatResponse> = withContext(Dispatchers.IO) {
        runCatching {
            // execute() blocks the calling thread, which is why the whole call runs inside
            // withContext(Dispatchers.IO).
            val response = api.chat(json.toRequestBody("application/json; charset=utf-8".toMediaType())).execute()
            val body = response.body()
            // A failed status or a missing body becomes an ApiException with the HTTP code.
            // Closing the error body releases the connection.
            if (!response.isSuccessful || body == null) {
                response.errorBody()?.close()
                throw ApiException(response.code(), response.message())
            }
            // Only the subtype is compared, so text/event-stream matches. The stream body is left
            // open for the reader to consume.
            if (body.contentType()?.subtype == "event-stream") {
                ChatStream(body)
            } else {
                val failure = body.use { jsonConverter.adapter(Map::class.java).fromJson(it.string()) }
                // Moshi's Map adapter reads JSON numbers as Double, hence the Number cast. A
                // missing or non-numeric code becomes 0, which matches no case and throws.
                val code = (failure?.get("code") as? Number)?.toInt() ?: 0
                val message = failure?.get("message") as? String
                when (code) {
                    1201 -> FailureCode1201(message)
                    1277 -> FailureCode1277(message)
                    1278 -> FailureCode1278(message)
                    1279 -> FailureCode1279(message)
                    1280 -> FailureCode1280(message)
                    else -> throw ApiException(code, message)
                }
            }
        }
    }
}
