/*
 * Publishes the IO dispatcher as a static field for compiled callers.
 */
package app.core

import kotlinx.coroutines.Dispatchers

object CoroutineContexts {
    @JvmField
    val io = Dispatchers.IO
}
