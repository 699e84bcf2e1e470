/*
 * Closes a resource, swallowing checked exceptions but rethrowing runtime ones; a null resource is
 * skipped.
 */
package app.core

import java.io.Closeable

object IoUtils {
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            if (e is RuntimeException) throw e
        }
    }
}
