/*
 * Gives code that has no Context the application instance that AIChatApplication holds.
 */
package app.core

import android.app.Application
import com.tordevio.almetra.AIChatApplication

/** The running application. */
object AppContext {
    @JvmStatic
    fun get(): Application = AIChatApplication.instance
}
