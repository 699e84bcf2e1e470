/*
 * Two separate empty report lists, each created once when this object is first used.
 */
package app.core

import com.tordevio.almetra.api.model.ReportList

object ReportListDefaults {
    /** No whitelist yet: the first read loads it from config. */
    @JvmField
    val initial = ReportList(emptyList())

    /** Used when the config value is empty or unreadable: nothing is reported. */
    @JvmField
    val fallback = ReportList(emptyList())
}
