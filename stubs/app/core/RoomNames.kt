// Stands in for R8's names of androidx.room / androidx.sqlite types and members (Room 2.6.1, sqlite 2.4.0):
// rp6 = RoomDatabase (a thin adapter: the app's _Impl overrides the obfuscated members, which the real
// RoomDatabase members hand on to), me1 = DatabaseConfiguration, zs7 = SupportSQLiteOpenHelper,
// hn3 = InvalidationTracker, xx4 = Migration, up6 = RoomOpenHelper, xs7 = SupportSQLiteOpenHelper.Configuration,
// (fd1.F0 = DBUtil.query is in LifecycleR8Names.kt), lo4.W = CursorUtil.getColumnIndex, dn3.v = StringUtil.newStringBuilder,
// ss7.b = DBUtil.createCancellationSignal, ie8.u = CoroutinesRoom.execute, b51 = Continuation.
package app.core

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndex as roomColumnIndex
import androidx.room.util.getColumnIndexOrThrow as roomColumnIndexOrThrow
import androidx.room.util.query as roomQuery
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteQuery
import java.util.concurrent.Callable
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

typealias me1 = DatabaseConfiguration
typealias zs7 = SupportSQLiteOpenHelper
typealias hn3 = InvalidationTracker
typealias xx4 = Migration
typealias up6 = RoomOpenHelper
typealias xs7 = SupportSQLiteOpenHelper.Configuration
typealias b51 = Continuation<Any?>

val me1.a get() = context
val me1.b get() = name
val me1.c get() = sqliteOpenHelperFactory
fun SupportSQLiteOpenHelper.Factory.c(configuration: xs7): zs7 = create(configuration)

/** InvalidationTracker built from R8's shadow-table map (each shadow table names its one content table). */
fun hn3(database: RoomDatabase, shadowTablesMap: Map<String, Set<String>>, viewTables: Map<String, Set<String>>, vararg tableNames: String): hn3 =
    InvalidationTracker(database, shadowTablesMap.mapValues { it.value.first() }, viewTables, *tableNames)

/** RoomDatabase under its R8 name: the real members hand on to the obfuscated ones the _Impl classes override. */
abstract class rp6 : RoomDatabase() {
    abstract fun e(config: me1): zs7
    abstract fun d(): hn3
    open fun f(autoMigrationSpecs: LinkedHashMap<*, *>): List<xx4> = emptyList()
    open fun h(): Set<Class<out Any>> = emptySet()
    open fun i(): Map<Class<*>, List<Class<*>>> = emptyMap()

    fun c() = beginTransaction()
    fun k() = endTransaction()
    fun p() = setTransactionSuccessful()

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper = e(config)
    override fun createInvalidationTracker(): InvalidationTracker = d()
    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> =
        f(LinkedHashMap(autoMigrationSpecs))
    @Suppress("UNCHECKED_CAST")
    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = h() as Set<Class<out AutoMigrationSpec>>
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> = i()

    /** Deletes every row of the database's own tables, as Room's generated clearAllTables does. */
    override fun clearAllTables() {
        assertNotMainThread()
        val db = openHelper.writableDatabase
        val tables = ArrayList<String>()
        db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name NOT IN ('android_metadata', 'room_master_table')").use {
            while (it.moveToNext()) tables.add(it.getString(0))
        }
        try {
            beginTransaction()
            for (table in tables) db.execSQL("DELETE FROM `$table`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }
}


object lo4 {
    @JvmStatic
    fun W(cursor: Cursor, name: String): Int = roomColumnIndex(cursor, name)
}

object dn3 {
    @JvmStatic
    fun v(start: String): StringBuilder = StringBuilder(start)
}

object ss7 {
    @JvmStatic
    fun b(): CancellationSignal = createCancellationSignal() ?: CancellationSignal()
}

object ie8 {
    /** CoroutinesRoom.execute in its compiled form: returns the result, or COROUTINE_SUSPENDED and resumes [continuation]. */
    @JvmStatic
    fun <R> u(db: RoomDatabase, inTransaction: Boolean, signal: CancellationSignal?, callable: Callable<R>, continuation: Continuation<*>): Any? {
        val block: suspend () -> R = { CoroutinesRoom.execute(db, inTransaction, signal, callable) }
        @Suppress("UNCHECKED_CAST")
        return block.startCoroutineUninterceptedOrReturn(continuation as Continuation<R>)
    }
}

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
