/*
 * Turns an owner into a one-argument function: kind 0 builds an IntOffset from 0 and the rounded
 * offsetState value, and any other kind resolves LayoutKey.DEFAULT through the owner's resolver.
 */
package app.core

// kind selects which of the two lambda bodies runs
class OffsetLambda(val owner: LayoutOwner, val kind: Int) : LambdaBase(1), Function1<Any, Any> {
    override fun invoke(input: Any): Any {
        when (kind) {
            0 -> {
                val density = input as Density
                return IntOffset(DbUtils.packInts(0, NumberUtils.roundToInt(owner.offsetState.floatValue())))
            }
            else -> {
                (input as Number).toFloat()
                val key = LayoutKey.DEFAULT
                return LayoutOwner.resolverOf(owner).resolve(key)
            }
        }
    }
}
