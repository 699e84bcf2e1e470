/*
 * Small StringBuilder helpers: one chains five parts together, the other copies text into a
 * builder with a preset capacity.
 */
package unnamed

object StringHelper {
    /**
     * A null fourth part is appended as the text null.
     */
    fun concatFive(first: String, second: String, third: String, fourth: String?, fifth: String): StringBuilder {
        return StringBuilder(first).append(second).append(third).append(fourth).append(fifth)
    }

    fun buildWithCapacity(capacity: Int, text: String, builderAction: String): String {
        return StringBuilder(capacity).append(text).toString()
    }
}
