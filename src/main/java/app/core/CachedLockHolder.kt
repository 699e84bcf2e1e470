/*
 * Plays one of several roles picked by constructor type. With type 1, resource and state are
 * SparseIntArray caches keyed by index. The context constructor puts a system service in resource,
 * and release and setHeld treat state as the lock. For navigation arguments, resource is an
 * optional explicit NavType and state the value to infer from. The two flags are reused per role:
 * cache switches for the caches, or enable and held flags for the locks.
 */
package app.core

import android.os.Parcelable
import java.io.Serializable

// Shared holder selected by type: span position caches (1), a wake lock (2) or Wi-Fi lock (3), or navigation argument builder fields
class CachedLockHolder { val type: Int; var resource: Any? = null; var state: Any? = null; var moduloCacheEnabled = false; var countCacheEnabled = false; constructor(type: Int) { this.type = type; if (type == 1) { resource = android.util.SparseIntArray(); state = android.util.SparseIntArray()
// Both caches start disabled, so getCachedCount and getCachedRemainder compute directly until a
// flag is switched on.
moduloCacheEnabled = false; countCacheEnabled = false } }
/**
 * Type 3 fetches the WifiManager and any other type the PowerManager. The cast is nullable, so a
 * missing service leaves null. State is not set here, so release and setHeld act only once a lock
 * is stored in state.
 */
constructor(context: android.content.Context, type: Int) { this.type = type; if (type != 3) { resource = context.applicationContext.getSystemService(android.content.Context.POWER_SERVICE) as android.os.PowerManager? } else { resource = context.applicationContext.getSystemService(android.content.Context.WIFI_SERVICE) as android.net.wifi.WifiManager? } }
/**
 * An explicit NavType in resource wins. Otherwise the class of state is tested in order: primitive
 * arrays before generic arrays, String arrays before Parcelable or Serializable arrays, and Enum
 * before Serializable so enums get EnumType. A null state falls back to StringType. For example,
 * state = 5 gives IntType and arrayOf("a") gives StringArrayType. An unsupported class throws
 * IllegalArgumentException.
 */
fun toNavArgument(): NavigationArgument { val navType = resource as NavType? ?: (state?.let { h -> when { h is Int -> NavType.IntType; h is IntArray -> NavType.IntArrayType; h is Long -> NavType.LongType; h is LongArray -> NavType.LongArrayType; h is Float -> NavType.FloatType; h is FloatArray -> NavType.FloatArrayType; h is Boolean -> NavType.BoolType; h is BooleanArray -> NavType.BoolArrayType; h is String -> NavType.StringType; h is Array<*> && h.javaClass.componentType == String::class.java -> NavType.StringArrayType; h.javaClass.isArray && Parcelable::class.java.isAssignableFrom(h.javaClass.componentType) -> @Suppress("UNCHECKED_CAST") ParcelableArrayType(h.javaClass.componentType as Class<Parcelable>); h.javaClass.isArray && Serializable::class.java.isAssignableFrom(h.javaClass.componentType) -> @Suppress("UNCHECKED_CAST") SerializableArrayNavType(h.javaClass.componentType as Class<Serializable>); h is Parcelable -> ParcelableType(h.javaClass); h is Enum<*> -> EnumType(h.javaClass); h is Serializable -> SerializableType(h.javaClass); else -> throw IllegalArgumentException("Object of type ${h.javaClass.name} is not supported for navigation arguments.") } } ?: NavType.StringType); return NavigationArgument(navType, moduloCacheEnabled, state, countCacheEnabled) }
/**
 * -1 marks a missing SparseIntArray entry. With the cache on, state must be the type-1
 * SparseIntArray. Without a cached entry, computeCount(7, 3) steps through levels 0..6, closes a
 * group at every third step and returns 2.
 */
fun getCachedCount(index: Int, levels: Int): Int { return if (!countCacheEnabled) computeCount(index, levels) else { val c = state as android.util.SparseIntArray; val i = c.get(index, -1); if (i == -1) { val n = computeCount(index, levels); c.put(index, n); n } else i } }
/**
 * Memoises index % levels in resource, so levels of 0 throws ArithmeticException. Example: index 7
 * with levels 3 stores 1 under key 7.
 */
fun getCachedRemainder(index: Int, levels: Int): Int { return if (!moduloCacheEnabled) index % levels else { val c = resource as android.util.SparseIntArray; val i = c.get(index, -1); if (i == -1) { val r = index % levels; c.put(index, r); r } else i } }
// Resumes from the nearest cached position below targetLevel (binary search over cached keys) when the count cache is enabled
fun computeCount(targetLevel: Int, totalLevels: Int): Int { var levelCount = 0; var currentLevel = 0; var stepsInCurrentLevel = 0; if (countCacheEnabled) { val m = state as android.util.SparseIntArray; var l = 0; var h = m.size() - 1; while (l <= h) { val mid = (l + h) ushr 1; if (m.keyAt(mid) < targetLevel) { l = mid + 1 } else { h = mid - 1 } }; val k = l - 1; val rep = if (k >= 0 && k < m.size()) m.keyAt(k) else -1; if (rep != -1) { levelCount = (state as android.util.SparseIntArray).get(rep); currentLevel = rep + 1; stepsInCurrentLevel = getCachedRemainder(rep, totalLevels) + 1; if (stepsInCurrentLevel == totalLevels) { levelCount++; stepsInCurrentLevel = 0 } } }; while (currentLevel < targetLevel) { stepsInCurrentLevel++; if (stepsInCurrentLevel == totalLevels) { levelCount++; stepsInCurrentLevel = 0 } else if (stepsInCurrentLevel > totalLevels) { levelCount++; stepsInCurrentLevel = 1 }; currentLevel++ }; if (stepsInCurrentLevel + 1 > totalLevels) { levelCount++ }; return levelCount }
/**
 * Clears only the remainder cache in resource; counts kept in state stay, and resource must be the
 * type-1 SparseIntArray.
 */
fun clearCache() { (resource as android.util.SparseIntArray).clear() }
/**
 * Clearing moduloCacheEnabled, the enable flag for lock holders, means a later setHeld(true) will
 * not acquire. Type 2 treats state as a WakeLock, every other type as a WifiLock.
 */
fun release() { when (type) { 2 -> { moduloCacheEnabled = false; (state as android.os.PowerManager.WakeLock?)?.release() }; else -> { moduloCacheEnabled = false; (state as android.net.wifi.WifiManager.WifiLock?)?.release() } } }
/**
 * Stores the request in countCacheEnabled, then acquires only when both the enable flag and held
 * are true; any other combination calls release on the lock.
 */
fun setHeld(held: Boolean) { when (type) { 2 -> { countCacheEnabled = held; (state as android.os.PowerManager.WakeLock?)?.let { wl -> if (moduloCacheEnabled && held) wl.acquire() else wl.release() } }; else -> { countCacheEnabled = held; (state as android.net.wifi.WifiManager.WifiLock?)?.let { wl -> if (moduloCacheEnabled && held) wl.acquire() else wl.release() } } } } }
