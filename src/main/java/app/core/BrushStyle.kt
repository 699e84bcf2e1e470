/*
 * Wraps a Brush as a Style that reports an unspecified color and hands merging and fallback to
 * StyleDefaults.
 */
package app.core

data class BrushStyle(
    val value: Brush,
    override val alpha: Float,
) : Style {
    override val brush: BrushBase get() = value
    override val color: Long get() = Color.Unspecified
    override fun plus(other: Style): Style = StyleDefaults.merge(this, other)
    override fun takeOrElse(function: () -> Style): Style = StyleDefaults.takeOrElse(this, function)
}
