/*
 * Reports whether a flat index falls inside the interval list and whether its interval's
 * contentType function maps the index's offset within that interval to ItemMarker.INSTANCE.
 */
package app.core

class IntervalChecker(intervals: MutableIntervalList) {

    val intervals: IntervalList = intervals

    fun isItemPresent(index: Int): Boolean {
        // Negative indexes and indexes at or past size return false without looking anything up.
        if (!(index >= 0 && index < (intervals as MutableIntervalList).size)) {
            return false
        }

        val interval = (intervals as MutableIntervalList).intervalAt(index)
        val contentType = (interval.value as IntervalContent).contentType
        // For example, an interval starting at 10 turns index 12 into local index 2.
        val localIndex = index - interval.startIndex
        if (contentType != null) {
            // Uses identity comparison, so only the INSTANCE object itself counts, not an equal
            // value.
            if (contentType.invoke(localIndex) === ItemMarker.INSTANCE) {
                return true
            }
        }
        return false
    }
}
