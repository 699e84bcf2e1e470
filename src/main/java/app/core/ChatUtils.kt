/*
 * Static helpers used from the chat screen: blank-text checks, a shared-preferences flag, list
 * scrolling, coroutine launching, argument checks, rounding and tinting. CoroutineTask is the
 * common shape of the chat steps. CoroutineHelper either launches a task in a given scope or
 * blocks the calling thread until the task returns.
 */
package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object StringUtils {
    @JvmStatic
    fun isBlankText(text: CharSequence?): Boolean = text.isNullOrBlank()
}

/** Boolean flags in the app's "common_config" shared preferences. */
object PrefsHelper {
    @JvmStatic
    fun setFlag(context: Context?, key: String, value: Boolean) {
        // A null context makes this a no-op, and apply writes the flag asynchronously.
        context?.getSharedPreferences("common_config", Context.MODE_PRIVATE)?.edit()?.putBoolean(key, value)?.apply()
    }
}

object ScrollHelper {
    /** Puts [position] at the top of the list. */
    @JvmStatic
    fun scrollToItem(list: RecyclerView, position: Int) {
        val manager = list.layoutManager
        // Only LinearLayoutManager gets offset 0 at the top. Other managers just scroll until the
        // item is visible.
        if (manager is LinearLayoutManager) manager.scrollToPositionWithOffset(position, 0) else list.scrollToPosition(position)
    }
}

/** A suspend step the chat screen launches or waits for. */
interface CoroutineTask {
    suspend fun run(scope: CoroutineScope): Any?
}

object CoroutineHelper {
    @JvmStatic
    fun launch(scope: CoroutineScope, block: CoroutineTask): Job = scope.launch { block.run(this) }

    @JvmStatic
    fun runBlocking(block: CoroutineTask): Any? = kotlinx.coroutines.runBlocking { block.run(this) }
}

object LogHelper {
    /** True when every argument is present (the debug log line is built only then). */
    @JvmStatic
    fun checkArgs(vararg args: String?): Boolean = args.all { it != null }
}

object NumberUtils {
    /**
     * Ties round upward, so 2.5 gives 3 and -2.5 gives -2, and NaN throws
     * IllegalArgumentException.
     */
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()
}

object DrawableUtils {
    @JvmStatic
    fun setTint(drawable: Drawable, color: Int) = DrawableCompat.setTint(drawable, color)
}
