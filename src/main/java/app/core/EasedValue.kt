/*
 * Pairs an optional float with a replaceable interpolator; equality and hashCode both use the
 * value and the interpolator.
 */
package app.core

class EasedValue(val value: Float?) {
    var interpolator: FloatTransform = EasingDefaults.DEFAULT

    override fun equals(other: Any?): Boolean {
        return (other is EasedValue) && (other.value == value) && other.interpolator == interpolator
    }

    override fun hashCode(): Int {
        return (value?.hashCode() ?: 0) * 31 + interpolator.hashCode()
    }
}
