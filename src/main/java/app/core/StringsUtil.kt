/*
 * True for null, empty or whitespace-only text such as "  ".
 */
package app.core

object StringsUtil {
    @JvmStatic
    fun isBlank(value: CharSequence?): Boolean = value.isNullOrBlank()
}
