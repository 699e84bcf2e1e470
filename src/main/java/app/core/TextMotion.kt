/*
 * Value type pairing an animated flag with a linearity code. Static and Animated are the two
 * predefined instances, and equality and hashing use both fields.
 */
package app.core

class TextMotion(
	val animated: Boolean,
	val linearity: Int
) {
	companion object {
		@JvmField
		val Static: TextMotion = TextMotion(false, 2)
		@JvmField
		val Animated: TextMotion = TextMotion(true, 1)
	}
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is TextMotion) return false
		if (linearity != other.linearity) return false
		if (animated != other.animated) return false
		return true
	}
	override fun hashCode(): Int {
		var result = linearity
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = result * 31 + if (animated) 1231 else 1237
		return result
	}
	/**
	 * Equality is by fields, so a fresh TextMotion(false, 2) prints as Static; any pair matching
	 * neither instance prints as Invalid.
	 */
	override fun toString(): String = 
		if (this == Static) "TextMotion.Static" else 
		if (this == Animated) "TextMotion.Animated" else 
		"Invalid"
}
