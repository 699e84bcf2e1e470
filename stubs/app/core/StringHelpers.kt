// Stands in for R8's names of the string-building helpers Room's generated relation code uses
// (StringUtil.newStringBuilder; a plain concatenation), as the merged ResourceHolder calls them.
package app.core

object StringHelpers {
    @JvmStatic fun builderOf(start: String): StringBuilder = StringBuilder(start)
    @JvmStatic fun concat(first: String, second: String): String = first + second
}
