/*
 * Holds one chat row. The stored columns are public fields, and screen-only state such as role,
 * extra, listeners and the highlight flag sits outside the constructor. Getters like content,
 * imageUris and errorCode present the stored fields in an easier form. The status helpers tell
 * pending, streaming and bot rows apart. ChatUpdates carries streamed changes of these rows to
 * whatever collects its shared flow.
 */
package app.core

import com.tordevio.almetra.api.model.ChatRole
import support.MessageSendHandler

/**
 * A chat message as the chat_message table stores it:
 * type, status and like status are stored as their ordinals.
 */
class ChatMessage(
    @JvmField var id: Int,
    @JvmField var type: MessageType,
    @JvmField var roleId: Int,
    @JvmField var message: String?,
    @JvmField var status: MessageStatus,
    @JvmField var tabId: Int,
    @JvmField var timestamp: Long,
    @JvmField var errorType: Int,
    @JvmField var likeStatus: LikeStatus,
    @JvmField var imagePaths: String?,
) {
    /** A message made on the chat screen for [role]; picked image files are kept one path a line. */
    constructor(
        type: MessageType,
        content: String,
        status: MessageStatus,
        role: ChatRole,
        extra: MessageExtra = MessageExtra.NONE,
        images: List<String> = emptyList(),
    ) : this(0, type, role.roleId, content, status, 0, System.currentTimeMillis(), 0, LikeStatus.NONE,
        if (images.isEmpty()) null else images.joinToString("\n")) {
        // Property initializers run in the primary constructor before this body, so these
        // assignments are not overwritten. Rows built only by the primary constructor, as when
        // loaded from storage, keep role null and extra NONE.
        this.role = role
        this.extra = extra
    }

    var role: ChatRole? = null
    var extra: MessageExtra = MessageExtra.NONE

    /** Set on the newest bot reply of the list only (ChatAdapter.refreshBotHighlight). */
    var isLatestBot = false
    var aiImageClickListener: MessageSendHandler? = null
    /** The screen's send handler; it also stores the reply when the server refuses it. */
    var messageSender: MessageSendHandler? = null

    var content: String
        get() = message ?: ""
        set(value) {
            message = value
        }

    /**
     * Splits the newline-joined paths back into a list and drops empty pieces. A null column gives
     * an empty list.
     */
    val imageUris: List<String>
        get() = imagePaths?.split("\n")?.filter { it.isNotEmpty() } ?: emptyList()

    /** The server failure code the reply ended with; 0 when none. */
    var errorCode: Int
        get() = errorType
        set(value) {
            errorType = value
        }

    /** 0 once the reply is complete; 1 while it is loading or streaming. */
    val state: Int
        get() = if (isPending()) 1 else 0

    /**
     * Loading and streaming both count as pending, and state derives its 1 from this.
     */
    fun isPending(): Boolean = status == MessageStatus.LOADING || status == MessageStatus.STREAMING

    fun isUpdating(): Boolean = status == MessageStatus.STREAMING

    fun isBotReply(): Boolean = type == MessageType.TYPE_BOT

    /**
     * Unlike isBotReply, greeting rows count here too.
     */
    fun isBotMessage(): Boolean = type == MessageType.TYPE_BOT || type == MessageType.TYPE_BOT_GREETING

    fun isPremiumGuide(): Boolean = type == MessageType.TYPE_PREMIUM
}

/** What a user message carries besides its text. */
enum class MessageExtra { NONE }

/** A streamed change of [message] (new text, or its end) for the chat list. */
class ChatUpdate(val message: ChatMessage)

/** The chat screens' message changes (ChatStateCollector mode 1 collects them). */
object ChatUpdates {
    /**
     * extraBufferCapacity 64 lets tryEmit succeed without suspending while up to 64 updates wait
     * for slow collectors. Beyond that, tryEmit returns false and the update is not delivered.
     */
    val flow = kotlinx.coroutines.flow.MutableSharedFlow<ChatUpdate>(extraBufferCapacity = 64)
}

/** An event on the chat screen: type 1 premium access changed, type 2 a role's history was cleared (data: roleId). */
class ChatEvent(val type: Int, val data: Any?)
