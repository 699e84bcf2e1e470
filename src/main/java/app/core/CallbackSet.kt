/*
 * Bundles six optional single-argument functions and compares them by value, so two sets holding
 * equal callbacks are equal and hash the same; DEFAULT holds none.
 */
package app.core

class CallbackSet(
    val callback3: Function1<*, *>? = null,
    val callback5: Function1<*, *>? = null,
) {
    val callback1: Function1<*, *>? = null

    val callback2: Function1<*, *>? = null

    val callback4: Function1<*, *>? = null

    val callback6: Function1<*, *>? = null

    override fun equals(other: Any?): Boolean = (
        this === other || (
            other is CallbackSet &&
            this.callback1 == other.callback1 &&
            this.callback2 == other.callback2 &&
            this.callback3 == other.callback3 &&
            this.callback4 == other.callback4 &&
            this.callback5 == other.callback5 &&
            this.callback6 == other.callback6
        )
    )

    /**
     * Folds each callback's hash in field order with the 31 multiplier, a null adding 0, so a set
     * with every callback null hashes to 0.
     */
    override fun hashCode(): Int {
        var out = 0

        out = 31 * out + (callback1?.hashCode() ?: 0)
        out = 31 * out + (callback2?.hashCode() ?: 0)
        out = 31 * out + (callback3?.hashCode() ?: 0)
        out = 31 * out + (callback4?.hashCode() ?: 0)
        out = 31 * out + (callback5?.hashCode() ?: 0)
        out = 31 * out + (callback6?.hashCode() ?: 0)

        return out
    }

    public companion object {
        public val DEFAULT: CallbackSet = CallbackSet()
    }
}
