/*
 * Smart-login options with bit values: None is 0, Enabled 1, RequireConfirm 2.
 */
package app.core

import java.util.EnumSet

enum class SmartLoginOption(val value: Long) {
    None(0),
    Enabled(1),
    RequireConfirm(1L shl 1);

    companion object {
        val allOptions: EnumSet<SmartLoginOption> = EnumSet.allOf(SmartLoginOption::class.java)
    }
}
