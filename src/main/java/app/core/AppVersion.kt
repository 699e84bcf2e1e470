/*
 * Holds the running app's version as process-wide fields that start as null, 0 and empty. They are
 * assigned elsewhere, and readers see these defaults until then.
 */
package app.core

import android.content.Context

object AppVersion {
    @JvmField
    var name: String? = null
    @JvmField
    var code: Long = 0
    @JvmField
    var clientInfo: String = ""

    /** The version code as SelectorLambda kind 21 reads it (AppVersion.of(context).value). */
    val value: Long get() = code

    /** The running app's version: the same whatever [context]. */
    @JvmStatic
    fun of(@Suppress("UNUSED_PARAMETER") context: Context) = this
}
