/*
 * Modifier element that writes its scale and enabled flag into the incoming ScaleData, or into a
 * new one when target is not a ScaleData, and returns that object.
 */
package app.core

class ScaleModifier(
	var scale: Float,
	var enabled: Boolean
) : NodeBase(), ModifierElement {
	override fun modify(
		density: Density,
		target: Any?
	): Any? {
		val data = target as? ScaleData ?: ScaleData()
		data.scale = scale
		data.enabled = enabled
		return data
	}
}
