/*
 * Wraps a Char constant. Method a asks the module's built-ins for the CHAR type and throws
 * NullPointerException when none is found. toString prints the code point in hex together with a
 * readable form.
 */
package app.core

import app.core.lk3
import app.core.q14
import app.core.ModuleDescriptor
import app.core.w16
import app.core.KotlinBuiltIns

class CharValue(value: Char) : lk3<Char>(value) {
    override fun a(module: ModuleDescriptor): q14 {
        val builtIns = module.j()
        val charType = builtIns.t(w16.CHAR)
        if (charType == null) {
            KotlinBuiltIns.a(62)
            throw NullPointerException()
        }
        return charType
    }

    override fun toString(): String {
        val value = a
        // Escape control characters and replace unprintable ones with '?'
        val shown = when (value) {
            '\b' -> "\\b"
            '\t' -> "\\t"
            '\n' -> "\\n"
            '\u000C' -> "\\f"
            '\r' -> "\\r"
            else -> {
                val type = Character.getType(value).toByte()
                if (type != Character.UNASSIGNED && type != Character.LINE_SEPARATOR &&
                    type != Character.PARAGRAPH_SEPARATOR && type != Character.CONTROL &&
                    type != Character.FORMAT && type != Character.PRIVATE_USE && type != Character.SURROGATE
                ) value.toString() else "?"
            }
        }
        return String.format("\\u%04X ('%s')", value.code, shown)
    }
}
