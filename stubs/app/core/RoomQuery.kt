// Stands in for R8's name of androidx.room.RoomSQLiteQuery (vp6; QueryStatement and RoomQuery in the
// deobfuscated files): a pooled RoomSQLiteQuery with the obfuscated binder names. The real class is final,
// so this wraps it and answers as the SupportSQLiteQuery it holds.
package app.core

import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

typealias QueryStatement = RoomQuery

class RoomQuery private constructor(private val query: RoomSQLiteQuery) : SupportSQLiteQuery by query {
    /** bindLong with R8's argument order: the value first, then the 1-based index. */
    fun bindLong(value: Long, index: Int) = query.bindLong(index, value)

    fun bindString(index: Int, value: String) = query.bindString(index, value)

    fun release() = query.release()

    companion object {
        @JvmStatic
        fun a(argumentCount: Int, sql: String) = RoomQuery(RoomSQLiteQuery.acquire(sql, argumentCount))

        @JvmStatic
        fun acquire(argumentCount: Int, sql: String) = a(argumentCount, sql)
    }
}
