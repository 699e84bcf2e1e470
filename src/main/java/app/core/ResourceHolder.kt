/*
 * Fills a caller-supplied LongKeyedMap with ChatRole rows from chat_role, one entry for each
 * requested roleId key. The constructor stores the database and two insert adapters in untyped
 * fields. fetchRolesById reads only first and casts it back to AppDataBase, so first must keep
 * holding the database. Key sets larger than the batch limit are split and handled recursively,
 * and each batch becomes one IN query.
 */
package app.core

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.db.AppDataBase

// ResourceHolder built on AppDataBase is its chat_role_extension DAO. The other roles R8 merged into this class are
// library code no job reaches; they stand aside, out of the build, in ResourceHolderMergedParts.kt.
class ResourceHolder {
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    /**
     * Both adapters receive this holder and the database, with 10 and 1 as their last argument.
     */
    constructor(database: AppDataBase) {
        this.first = database
        this.second = EntityInsertAdapter(this, database, 10)
        this.third = EntityInsertAdapter(this, database, 1)
    }

    fun fetchRolesById(map: LongKeyedMap<ChatRole?>) {
        // An empty map returns at once, so no query with an empty IN list is ever built.
        if (map.isEmpty()) {
            return
        }
        // Keys are queried in batches of at most 999
        if (map.size() > 999) {
            // Each batch copies keys with null values, and putAll then writes the recursive call's
            // results back into map. For example, 2,100 keys give batches of 999 and 999 inside
            // the loop, and the last 102 are handled after it.
            var batch = LongKeyedMap<ChatRole?>(999)
            val size = map.size()
            var index = 0
            var count = 0
            while (index < size) {
                batch.put(map.keyAt(index), null)
                index++
                count++
                if (count == 999) {
                    fetchRolesById(batch)
                    map.putAll(batch)
                    batch = LongKeyedMap(999)
                    count = 0
                }
            }
            if (count > 0) {
                fetchRolesById(batch)
                map.putAll(batch)
            }
            return
        }
        // One comma-separated ? is added per key, so the placeholder count equals the size passed
        // to acquire. For example, 3 keys give IN (?,?,?).
        val builder = newStringBuilder().append("SELECT `roleId`,`type`,`role`,`questionTemplate`,`icon`,`description`,`greeting`,`order_by`,`group_order_by`,`extra_group`,`extra_type`,`extra_order_by` FROM `chat_role` WHERE `roleId` IN (")
        val size = map.size()
        for (i in 0 until size) {
            builder.append("?")
            if (i < size - 1) {
                builder.append(",")
            }
        }
        val statement = RoomSQLiteQuery.acquire(builder.append(")").toString(), size)
        // SQLite bind indexes start at 1, so argIndex always equals i + 1.
        var argIndex = 1
        for (i in 0 until map.size()) {
            statement.bindLong(argIndex, map.keyAt(i))
            argIndex++
        }
        val cursor: Cursor = query(first as AppDataBase, statement, false, null)
        try {
            val keyIndex = getColumnIndex(cursor, "roleId")
            // If the result has no roleId column, the method leaves the map unchanged, and finally
            // still closes the cursor.
            if (keyIndex == -1) {
                return
            }
            while (cursor.moveToNext()) {
                val key = cursor.getLong(keyIndex)
                // Compaction runs before the search because the binary search reads map.keys
                // directly over map.count entries.
                if (map.garbage) {
                    map.compact()
                }
                if (CommonUtils.binarySearch(map.keys, map.count, key) >= 0) {
                    // Columns are read by position, matching the SELECT order. NULL text becomes
                    // an empty string, except description and greeting (columns 5 and 6), which
                    // stay null. Int columns are read without null checks.
                    val role = ChatRole(
                        cursor.getInt(0),
                        if (cursor.isNull(1)) "" else cursor.getString(1),
                        if (cursor.isNull(2)) "" else cursor.getString(2),
                        if (cursor.isNull(3)) "" else cursor.getString(3),
                        if (cursor.isNull(4)) "" else cursor.getString(4),
                        if (cursor.isNull(5)) null else cursor.getString(5),
                        if (cursor.isNull(6)) null else cursor.getString(6),
                        cursor.getInt(7)
                    )
                    // The constructor takes only the first eight columns, so the remaining four
                    // are assigned afterwards.
                    role.groupOrderBy = cursor.getInt(8)
                    role.extraGroup = if (cursor.isNull(9)) "" else cursor.getString(9)
                    role.extraType = cursor.getInt(10)
                    role.extraOrderBy = cursor.getInt(11)
                    // This replaces the key's existing value, and keys with no matching row keep
                    // whatever value they had.
                    map.put(key, role)
                }
            }
        } finally {
            cursor.close()
        }
    }
}
