package app.core

// Stands in for R8-renamed AndroidX lifecycle and kotlinx-coroutines names the app calls
// (zb4 = LifecycleOwner, sk1 = the lifecycle observer interface, ry8/ca6/tu1/fd1 = coroutine
// factories). Each hands on to the real library.

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

typealias zb4 = LifecycleOwner

/** DefaultLifecycleObserver under its R8 name: c = onCreate, h = onResume, e = onPause. */
interface sk1 : DefaultLifecycleObserver {
    fun c(owner: zb4) {}
    fun h(owner: zb4) {}
    fun e(owner: zb4) {}
    override fun onCreate(owner: LifecycleOwner) = c(owner)
    override fun onResume(owner: LifecycleOwner) = h(owner)
    override fun onPause(owner: LifecycleOwner) = e(owner)
}

/** CoroutineScope(context). */
object ry8 {
    @JvmStatic
    fun d(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    /** ContainerHelpers.binarySearch over the first [size] sorted keys (Room relation code). */
    @JvmStatic
    fun v(keys: LongArray, size: Int, key: Long): Int = CommonUtils.binarySearch(keys, size, key)
}

/** SupervisorJob(). */
object ca6 {
    @JvmStatic
    fun b(): CompletableJob = SupervisorJob()

    /** kotlin-reflect NameResolver.getClassId / getName (the merged ChatRoleStore's annotation deserializer). */
    @JvmStatic
    fun r(nameResolver: p65, index: Int): Any? = nameResolver.b(index)

    @JvmStatic
    fun s(nameResolver: p65, index: Int): Any? = nameResolver.b(index)
}

/** CoroutineContext.plus under its R8 name. */
fun CoroutineContext.r(other: CoroutineContext): CoroutineContext = plus(other)

/** Dispatchers.Main. */
object tu1 {
    @JvmField
    val a: CoroutineDispatcher = Dispatchers.Main
}

/** MutableSharedFlow(replay, extraBufferCapacity, onBufferOverflow) with the default-argument mask. */
object fd1 {
    @JvmStatic
    fun z(replay: Int, extraBufferCapacity: Int, onBufferOverflow: BufferOverflow?, mask: Int): MutableSharedFlow<Any?> =
        MutableSharedFlow(
            if (mask and 1 != 0) 0 else replay,
            if (mask and 2 != 0) 0 else extraBufferCapacity,
            if (mask and 4 != 0 || onBufferOverflow == null) BufferOverflow.SUSPEND else onBufferOverflow
        )

    /** Room's DBUtil.query(db, query, maybeCopy). */
    @JvmStatic
    fun F0(db: androidx.room.RoomDatabase, query: androidx.sqlite.db.SupportSQLiteQuery, maybeCopy: Boolean): android.database.Cursor =
        DbUtils.query(db, query, maybeCopy)
}

/** MutableStateFlow.setValue under the name the app's restore task calls. */
fun <T> kotlinx.coroutines.flow.MutableStateFlow<T>.update(value: T) {
    this.value = value
}
