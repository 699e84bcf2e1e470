package app.core

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableIntState
import com.tordevio.almetra.DebugActivity
import kotlin.jvm.internal.Lambda

// DispatchingLambda kind 27 is the settings footer's version taps (the seventh opens the debug screen). The other kinds
// R8 merged into this class (Compose layout, text and semantics, lazy lists, sheets, DataStore, Coil, ViewModel,
// kotlin-reflect) stand aside, out of the build, in DispatchingLambdaMergedParts.kt.
/**
 * Zero-argument callback whose behaviour is chosen by [kind];
 * [first] and [second] are the values it captured.
 */
class DispatchingLambda(val kind: Int, val first: Any?, val second: Any?) : Lambda<Any?>(0), () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            // These kinds act only through invokeUnit, and Unit is returned for all of them.
            27 -> {
                invokeUnit()
                return Unit
            }
            else -> throw IllegalArgumentException("DispatchingLambda kind $kind stands aside in DispatchingLambdaMergedParts.kt")
        }
    }

    fun invokeUnit() {
        when (kind) {
            27 -> {
                val counter = second as MutableIntState
                // Each call adds one. The seventh opens DebugActivity and resets the count, so
                // calls 1 to 6 do nothing.
                counter.intValue = counter.intValue + 1
                if (counter.intValue >= 7) {
                    val context = first as Context
                    context.startActivity(Intent(context, DebugActivity::class.java))
                    counter.intValue = 0
                }
            }
            else -> throw IllegalArgumentException("DispatchingLambda kind $kind stands aside in DispatchingLambdaMergedParts.kt")
        }
    }
}
