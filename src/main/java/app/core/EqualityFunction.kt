package app.core

import kotlin.jvm.internal.Lambda

internal class EqualityFunction(
    val matchType: Int,
    val item: Any?
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    // matchType 0 compares the argument with item; the other kinds ignore the index and return item
    override fun invoke(other: Any?): Any? {
        return when (matchType) {
            0 -> other == item
            1 -> {
                (other as Number).toInt()
                item
            }
            else -> {
                (other as Number).toInt()
                item
            }
        }
    }
}
