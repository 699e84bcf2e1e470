/*
 * Reads and writes chat_message rows through Room, running each operation as a BackgroundJob
 * inside CoroutinesRoom.execute. The public fields let those jobs reach the database, the insert
 * adapter and the ordinal converters.
 */
package app.core

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal

/** The chat_message DAO (AppDataBase.chatMessageDao()); the Java callables read it as its database and insert adapter. */
class ChatMessageStore(@JvmField val database: RoomDatabase) {
    @JvmField
    val insertAdapter = EntityInsertAdapter(this, database, 11)

    @JvmField
    val messageTypes = MessageTypeHolder()

    @JvmField
    val statuses = StatusHolder()

    @JvmField
    val likeStatuses = LikeStatusHolder()

    /** Stores a message and returns its id. */
    suspend fun insert(message: ChatMessage): Long =
        CoroutinesRoom.execute(database, true) { BackgroundJob(1, this, message).call() as Long }

    /** The messages of one tab, oldest first. */
    @Suppress("UNCHECKED_CAST")
    suspend fun getMessages(tabId: Int): List<ChatMessage> {
        // Ordering by id after timestamp breaks ties between equal timestamps, so the order stays
        // stable.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM chat_message WHERE tabId = ? ORDER BY timestamp, id", 1)
        query.bindLong(1, tabId.toLong())
        // false means the read runs without a transaction. The cancellation signal lets cancelling
        // the coroutine stop the query.
        return CoroutinesRoom.execute(database, false, createCancellationSignal()) { BackgroundJob(2, this, query).call() as List<ChatMessage> }
    }
}

/** The message-type converter the DAO holds (types are stored as ordinals). */
class MessageTypeHolder

/** The message-status converter the DAO holds (statuses are stored as ordinals). */
class StatusHolder

/** The like-status converter the DAO holds (like statuses are stored as ordinals). */
class LikeStatusHolder
