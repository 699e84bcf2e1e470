/*
 * Packs many two-argument functions into one class chosen by an integer kind, and the companion
 * holds one shared instance per kind. invoke casts both arguments to the types its kind expects,
 * so wrong argument types throw ClassCastException. Kinds 0 to 6 measure intrinsic sizes, 8 tests
 * an offset against bounds, 22, 23, 26 and 27 handle saved state, and 28 joins strings. Kind 7,
 * kinds 9 to 21, 24 and 25 run composable bodies through the second invoke; all remaining kinds
 * set a text value.
 */
package app.core

class SharedLambda(val kind: Int) : LambdaBase(2), Function2<Any?, Any?, Any?> {
    /**
     * Kinds 0 and 4 give min width, 1 and 5 max width, 3 max height; every other kind, including 2
     * and 6, falls to min height.
     */
    fun measure(measurable: IntrinsicSource, size: Int): Int {
        return when (kind) {
            0, 4 -> measurable.minIntrinsicWidth(size)
            1, 5 -> measurable.maxIntrinsicWidth(size)
            3 -> measurable.maxIntrinsicHeight(size)
            else -> measurable.minIntrinsicHeight(size)
        }
    }


    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            in 0..6 // MIN_INTRINSIC_WIDTH to MIN_INTRINSIC_HEIGHT_ALT
            -> measure(p1 as IntrinsicSource, (p2 as Number).toInt())
            8 // true when the offset lies outside the bounds
            -> {
                val offset = p1 as PackedOffset?
                val bounds = p2 as RectBounds
                // A null offset yields false. Edges count as inside: x equal to left or right with
                // y in range yields false, while x 5 and y 12 against 0..10 bounds yields true.
                if (offset != null) {
                    val packed = offset.packed
                    !(!(PackedOffset.x(packed) < bounds.left) && !(PackedOffset.x(packed) > bounds.right) &&
                        !(PackedOffset.y(packed) < bounds.top) && !(PackedOffset.y(packed) > bounds.bottom))
                } else {
                    false
                }
            }
            23 -> {
                p1 as SaveScope
                val holder = p2 as StateHolder
                // Returns the holder's current state value cast to SavedValue; the scope is only
                // type-checked.
                holder.state.current() as SavedValue
            }
            26 -> {
                p1 as SaveScope
                val registry = p2 as SaveableRegistry
                // Starts from a mutable copy of the restored values and lets each provider entry
                // write into it; an empty result becomes null rather than an empty map.
                val map = MapHelpers.mutableCopy(registry.restored)
                for (entry in registry.providers.values as Collection<SaveEntry>) {
                    entry.saveInto(map)
                }
                if (map.isEmpty()) null else map
            }
            // The scope is type-checked and the second argument is returned unchanged.
            22, 27 -> {
                p1 as SaveScope
                p2
            }
            28 // STRING_JOINER
            -> {
                val acc = p1 as String
                val element = p2 as JoinedElement
                // An empty accumulator starts the result without a separator; e.g. "a" then b
                // gives "a, b".
                if (acc.length == 0) element.toString() else "$acc, $element"
            }
            // Runs the composer overload with the changed flags as an Int and returns Unit.
            7, in 9..21, 24, 25 -> {
                invoke(p1 as ComposeContext?, (p2 as Number).toInt())
                Unit
            }
            else // SET_VALUE
            -> {
                // Kind 29 and any kind not listed above assign the string and refresh the config.
                val config = p1 as TextConfig
                config.value = p2 as String
                config.refresh()
                Unit
            }
        }
    }

    fun invoke(composer: ComposeContext?, changed: Int) {
        when (kind) {
            16, 17 -> {
                // Skips only when changed and 0xb equals 2 and the composer allows it; e.g.
                // changed 2 or 6 qualifies, while 3 does not.
                if ((changed and 0xb) == 2) {
                    val impl = composer as ComposeContextImpl
                    if (impl.canSkip()) {
                        impl.skipGroup()
                        return
                    }
                }
                ComposeGlobals.marker
                // Only kinds 16 and 17 call LoadingIndicator.INSTANCE.draw; the other kinds stop
                // after reading the marker.
                LoadingIndicator.INSTANCE.draw(null, 0.0f, 0.0f, null, 0L, composer, 196608, 31)
            }
            else -> {
                if ((changed and 0xb) == 2) {
                    val impl = composer as ComposeContextImpl
                    if (impl.canSkip()) {
                        impl.skipGroup()
                        return
                    }
                }
                ComposeGlobals.marker
            }
        }
    }



    /**
     * Holds one preallocated instance for each kind from 0 to 29, and each instance's only state
     * is its kind.
     */
    companion object {
        @JvmField
        val MIN_INTRINSIC_WIDTH = SharedLambda(0)

        @JvmField
        val MAX_INTRINSIC_WIDTH = SharedLambda(1)

        @JvmField
        val MIN_INTRINSIC_HEIGHT = SharedLambda(2)
        @JvmField
        val MAX_INTRINSIC_HEIGHT = SharedLambda(3)
        @JvmField
        val MIN_INTRINSIC_WIDTH_ALT = SharedLambda(4)
        @JvmField
        val MAX_INTRINSIC_WIDTH_ALT = SharedLambda(5)

        @JvmField
        val MIN_INTRINSIC_HEIGHT_ALT = SharedLambda(6)
        @JvmField
        val MAX_INTRINSIC_HEIGHT_ALT = SharedLambda(7)

        @JvmField
        val BOUNDS_CONTAINS_OFFSET = SharedLambda(8)
        @JvmField
        val DRAW_LAYER_A = SharedLambda(9)
        @JvmField
        val DRAW_LAYER_B = SharedLambda(10)
        @JvmField
        val DRAW_LAYER_C = SharedLambda(11)
        @JvmField
        val DRAW_LAYER_D = SharedLambda(12)
        @JvmField
        val DRAW_LAYER_E = SharedLambda(13)
        @JvmField
        val DRAW_LAYER_F = SharedLambda(14)
        @JvmField
        val DRAW_LAYER_G = SharedLambda(15)
        @JvmField
        val DRAW_LAYER_H = SharedLambda(16)
        @JvmField
        val DRAW_LAYER_I = SharedLambda(17)
        @JvmField
        val DRAW_LAYER_J = SharedLambda(18)
        @JvmField
        val DRAW_LAYER_K = SharedLambda(19)
        @JvmField
        val DRAW_LAYER_L = SharedLambda(20)
        @JvmField
        val DRAW_LAYER_M = SharedLambda(21)
        @JvmField
        val SAVER_IDENTITY = SharedLambda(22)
        @JvmField
        val DRAW_LAYER_N = SharedLambda(23)
        @JvmField
        val DRAW_LAYER_O = SharedLambda(24)
        @JvmField
        val DRAW_LAYER_P = SharedLambda(25)
        @JvmField
        val SAVER_MAP = SharedLambda(26)
        @JvmField
        val SAVER_PASSTHROUGH = SharedLambda(27)
        @JvmField
        val STRING_JOINER = SharedLambda(28)
        @JvmField
        val SET_VALUE = SharedLambda(29)
    }


}
