/*
 * The SupervisorJob keeps one failing child from cancelling the others. With no dispatcher given,
 * launched work runs on Dispatchers.Default.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** The process-wide scope for work that outlives a screen (the role refresh). */
object AppScope {
    @JvmField
    val scope = CoroutineScope(SupervisorJob())
}
