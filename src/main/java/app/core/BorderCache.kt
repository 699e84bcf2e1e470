/*
 * Mutable holder for a border's bitmap, canvas, draw scope and path, each null until assigned.
 */
package app.core

data class BorderCache(
	var imageBitmap: BorderBitmap? = null,
	var canvas: BorderCanvas? = null,
	var canvasDrawScope: BorderDrawScope? = null,
	var borderPath: BorderPath? = null
)
