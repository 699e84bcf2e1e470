/*
 * Wraps one Room EntityInsertionAdapter whose SQL is chosen by kind and whose bind step is chosen
 * by the entity's runtime type, and offers single, batch and id-returning inserts over it. The
 * kind and the entities passed in must agree: the placeholder count comes from kind, while the
 * values bound come from the entity class. Null elements in batch lists are dropped before Room
 * sees them.
 */
package app.core

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.tordevio.almetra.api.model.ChatRole

/**
 * The DAOs' entity insert adapters (Room's generated EntityInsertionAdapter subclasses, merged by kind):
 * 8 = chat_role insert, 9 = chat_tab insert, 10 = chat_role_extension upsert, 11 = chat_message insert,
 * 1 = chat_role_extension update. [owner] is the DAO that holds it.
 */
class EntityInsertAdapter(@JvmField val owner: Any?, database: RoomDatabase?, @JvmField val kind: Int) {

    /**
     * The !! on database makes construction fail with NullPointerException when no database is
     * given.
     */
    private val adapter = object : EntityInsertionAdapter<Any>(database!!) {
        // Room asks for the query when the statement is first prepared, so an unknown kind throws
        // on the first insert, not in the constructor.
        override fun createQuery(): String = when (kind) {
            8 -> "INSERT OR REPLACE INTO `chat_role` (`roleId`,`type`,`role`,`questionTemplate`,`icon`,`description`,`greeting`,`order_by`,`group_order_by`,`extra_group`,`extra_type`,`extra_order_by`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"
            // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid; e.g. a
            // ChatTab with id 0 gets a new id, while id 5 is inserted as 5 and aborts if 5 already
            // exists.
            9 -> "INSERT OR ABORT INTO `chat_tab` (`id`,`roleId`,`order`) VALUES (nullif(?, 0),?,?)"
            10 -> "INSERT OR REPLACE INTO `chat_role_extension` (`roleId`,`last_chat_time`) VALUES (?,?)"
            11 -> "INSERT OR REPLACE INTO `chat_message` (`id`,`type`,`roleId`,`message`,`status`,`tabId`,`timestamp`,`error_type`,`like_status`,`image_paths`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"
            // The third placeholder is the WHERE roleId, bound only when kind is 1.
            1 -> "UPDATE OR ABORT `chat_role_extension` SET `roleId` = ?,`last_chat_time` = ? WHERE `roleId` = ?"
            else -> throw IllegalStateException("No statement for kind $kind")
        }

        override fun bind(statement: SupportSQLiteStatement, entity: Any) {
            // An entity of any other class binds nothing, leaving the statement's placeholders
            // unbound.
            when (entity) {
                is ChatRole -> {
                    statement.bindLong(1, entity.roleId.toLong())
                    statement.bindText(2, entity.type)
                    statement.bindText(3, entity.role)
                    statement.bindText(4, entity.questionTemplate)
                    statement.bindText(5, entity.icon)
                    statement.bindText(6, entity.description)
                    statement.bindText(7, entity.greeting)
                    statement.bindLong(8, entity.orderBy.toLong())
                    statement.bindLong(9, entity.groupOrderBy.toLong())
                    statement.bindText(10, entity.extraGroup)
                    statement.bindLong(11, entity.extraType.toLong())
                    statement.bindLong(12, entity.extraOrderBy.toLong())
                }
                is ChatTab -> {
                    statement.bindLong(1, entity.id.toLong())
                    statement.bindLong(2, entity.roleId.toLong())
                    statement.bindLong(3, entity.order)
                }
                is ChatRoleExtension -> {
                    statement.bindLong(1, entity.roleId.toLong())
                    statement.bindLong(2, entity.lastChatTime)
                    // Only the update statement has a third placeholder; kind 10's insert has two,
                    // so binding a third there would be out of range.
                    if (kind == 1) statement.bindLong(3, entity.roleId.toLong())
                }
                is ChatMessage -> {
                    statement.bindLong(1, entity.id.toLong())
                    // Enums are stored by ordinal, so reordering or inserting constants in the
                    // type, status or like-status enums changes the meaning of rows already saved.
                    statement.bindLong(2, entity.type.ordinal.toLong())
                    statement.bindLong(3, entity.roleId.toLong())
                    statement.bindText(4, entity.message)
                    statement.bindLong(5, entity.status.ordinal.toLong())
                    statement.bindLong(6, entity.tabId.toLong())
                    statement.bindLong(7, entity.timestamp)
                    statement.bindLong(8, entity.errorType.toLong())
                    statement.bindLong(9, entity.likeStatus.ordinal.toLong())
                    statement.bindText(10, entity.imagePaths)
                }
            }
        }
    }

    /**
     * Nullable text becomes SQL NULL instead of reaching bindString, which takes only non-null
     * strings.
     */
    private fun SupportSQLiteStatement.bindText(index: Int, value: String?) {
        if (value == null) bindNull(index) else bindString(index, value)
    }

    /** Inserts one row and returns its row id. */
    fun insert(entity: Any): Long = adapter.insertAndReturnId(entity)

    /**
     * Nulls are filtered out first, so a list of only nulls inserts nothing.
     */
    fun insertAll(entities: List<*>) = adapter.insert(entities.filterNotNull())

    /**
     * Ids come back in the order of the non-null entities; e.g. [a, null, b] yields two ids, for a
     * and b.
     */
    fun insertAndReturnIds(entities: List<*>): List<Long> = adapter.insertAndReturnIdsList(entities.filterNotNull())

    /**
     * Wraps the row ids in an UpsertResult; with kind 10 the OR REPLACE statement replaces a
     * conflicting row instead of failing.
     */
    fun upsertAll(entities: List<*>): UpsertResult = UpsertResult(insertAndReturnIds(entities))
}
