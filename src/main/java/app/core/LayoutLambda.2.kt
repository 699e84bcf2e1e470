package app.core

/**
 * Kind 0 places items, with start and end holding the container width and height. Kind 1 records
 * keys for the index range start..end.
 */
class LayoutLambda
    private constructor(val kind: Int, val start: Int, val end: Int, val mapping: Any?, val owner: Any?
) : LambdaBase(1), Function1<Any?, Any?> {
    constructor(start: Int, end: Int, mapping: HashMap<Any, Int>, owner: KeyIndexMap) : this(
        1,
        start,
        end,
        mapping, owner
    )


    constructor(items: Array<PlacedItem?>, action: ThemeApplyAction, width: Int, height: Int) : this(
        0,
        width,
        height,
        items,
        action
    )
    override fun invoke(p1: Any?): Any? {
        when(kind){
            0 -> {
                val scope = p1 as LayoutPlacer
                val items = mapping as Array<PlacedItem?>
                val action = owner as ThemeApplyAction
                for (item in items) {
                    if (item != null) {
                        val alignment = action.policy.alignment
                        val position = (alignment as BoxAlignment).align(
                            CursorUtils.packSize(item.width, item.height),
                            CursorUtils.packSize(start, end), LayoutDir.Ltr
                        )
                        // The high 32 bits of the packed position hold x.
                        LayoutPlacer.place(scope, item, (position shr 32).toInt(), PackedIntOffset.y(position))
                    }
                }
                return Unit
            }
            else -> {
                invoke(p1 as IntervalEntry)
                return Unit
            }
        }

    }

    private fun invoke(entry: IntervalEntry) {
        val key = (entry.content as IntervalContent).key as ((Int) -> Any?)?
        val first: Int = entry.startIndex
        // Clamps start..end to this interval. With start 5, end 20, startIndex 10 and size 4 this
        // gives 10..13. An interval outside the range gives max > min, and nothing is recorded.
        val max: Int = Math.max(start, first)
        val min =
            Math.min(end, entry.size + first - 1)
        if (max <= min) {
            var j = max
            while (true) {
                // Items without their own key get the default key for their index
                val identity: Any? = key?.invoke(j - first)
                    ?: androidx.compose.foundation.lazy.layout.b.i(j)
                (mapping as HashMap<Any?, Int?>).put(identity, j)
                val keyMap = owner as KeyIndexMap
                // The keys array is indexed relative to keyMap.offset, not by absolute index.
                keyMap.keys[j - keyMap.offset] = identity
                if (j == min) {
                    break
                }
                j++
            }
        }
    }
}
