/*
 * Fetches a Hilt entry point from the application-level component reached through the given
 * context.
 */
package app.core

import android.content.Context
import dagger.hilt.android.EntryPointAccessors

object FlowUtils {
    @JvmStatic
    fun <T : Any> getEntryPoint(context: Context, entryPoint: Class<T>): T =
        EntryPointAccessors.fromApplication(context, entryPoint)
}
