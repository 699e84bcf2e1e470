package app.core

abstract class LongStepRange(first: Long, last: Long) : Iterable<Long> {

    val first: Long
    val last: Long
    val step: Long

    override fun iterator(): Iterator<Long> =
        LongProgression.fromClosedRange(first, last, step).iterator()

    companion object {}

    /**
     * A progression of values of type `Long`.
     *
     * @property first The first element in the progression.
     * @property last The last element in the progression.
     * @property step The step of the progression.
     */

    init {
        this.first = first
        var end = last
        // With step 1, every remainder mod 1 is zero, so diff is 0 and end stays equal to last.
        if (first < last) {
            // Align the last element to the step of 1
            val lastRem = last % 1L
            val lastMod = if (lastRem < 0L) lastRem + 1L else lastRem
            val firstRem = first % 1L
            val firstMod = if (firstRem < 0L) firstRem + 1L else firstRem
            val diff = (lastMod - firstMod) % 1L
            end -= if (diff < 0L) diff + 1L else diff
        }
        this.last = end
        this.step = 1L
    }
}
