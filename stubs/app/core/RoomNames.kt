// Stands in for the androidx.room helpers (Room 2.6.1) the Java DAO callables use under plain names.
package app.core

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndex as roomColumnIndex
import androidx.room.util.getColumnIndexOrThrow as roomColumnIndexOrThrow
import androidx.room.util.query as roomQuery
import androidx.sqlite.db.SupportSQLiteQuery

/** The database-side helpers the Java DAO callables use. */
object DbUtils {
    @JvmStatic
    fun query(db: RoomDatabase, query: SupportSQLiteQuery, maybeCopy: Boolean): Cursor = roomQuery(db, query, maybeCopy, null)
}

object CursorUtils {
    @JvmStatic
    fun getColumnIndex(cursor: Cursor, name: String): Int = roomColumnIndex(cursor, name)

    @JvmStatic
    fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int = roomColumnIndexOrThrow(cursor, name)
}

/** The database the chat_tab DAO (Holder kind 0) is built on. */
typealias OwnerHost = RoomDatabase
