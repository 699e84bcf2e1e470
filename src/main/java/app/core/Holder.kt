package app.core

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query

// Holder kind 0 is the chat_tab DAO of AppDataBase. The other kinds R8 merged into this class are library
// code no job reaches; they stand aside, out of the build, in HolderMergedParts.kt.
class Holder {
    @JvmField
    val kind: Int

    @JvmField
    var payload: Any? = null

    @JvmField
    var aux: Any? = null

    constructor(aux: Any?, payload: Any?, kind: Int) {
        this.kind = kind
        this.aux = aux
        this.payload = payload
    }

    constructor(owner: RoomDatabase?) {
        this.kind = 0
        this.payload = owner
        this.aux = EntityInsertAdapter(this, owner, 9)
    }

    /** Kind 0 (chat_tab DAO): the tabs in their order. */
    suspend fun queryChatTabs(): List<ChatTab> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM chat_tab ORDER BY `order`, id", 0)
        return CoroutinesRoom.execute(payload as RoomDatabase, false, createCancellationSignal()) {
            val cursor = query(payload as RoomDatabase, query, false, null)
            try {
                val tabs = ArrayList<ChatTab>(cursor.count)
                while (cursor.moveToNext()) {
                    tabs.add(ChatTab(cursor.getInt(getColumnIndexOrThrow(cursor, "id")), cursor.getInt(getColumnIndexOrThrow(cursor, "roleId")), cursor.getLong(getColumnIndexOrThrow(cursor, "order"))))
                }
                tabs
            } finally {
                cursor.close()
                query.release()
            }
        }
    }

    /** Kind 0: stores the tabs and returns their new ids. */
    suspend fun insertChatTabs(tabs: List<ChatTab>): List<Long> =
        CoroutinesRoom.execute(payload as RoomDatabase, true) { (aux as EntityInsertAdapter).insertAndReturnIds(tabs) }

    /** Kind 0: stores one tab and returns its id. */
    suspend fun insertChatTab(tab: ChatTab): Long =
        CoroutinesRoom.execute(payload as RoomDatabase, true) { BackgroundJob(4, this, tab).call() as Long }

    /** Kind 0: writes each tab's order. */
    suspend fun updateTabOrder(tabs: List<ChatTab>) {
        val db = payload as RoomDatabase
        CoroutinesRoom.execute(db, true) {
            val statement = db.compileStatement("UPDATE chat_tab SET `order` = ? WHERE id = ?")
            for (tab in tabs) {
                statement.bindLong(1, tab.order)
                statement.bindLong(2, tab.id.toLong())
                statement.executeUpdateDelete()
            }
        }
    }

    /** Kind 0: removes a tab. */
    suspend fun deleteTab(tab: ChatTab) {
        val db = payload as RoomDatabase
        CoroutinesRoom.execute(db, true) {
            val statement = db.compileStatement("DELETE FROM chat_tab WHERE id = ?")
            statement.bindLong(1, tab.id.toLong())
            statement.executeUpdateDelete()
        }
    }
}
