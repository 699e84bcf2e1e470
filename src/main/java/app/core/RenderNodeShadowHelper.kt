/*
 * Reads and writes a RenderNode's spot and ambient shadow colors as ARGB ints through one object.
 */
package app.core

import android.graphics.RenderNode

object RenderNodeShadowHelper {
    fun getSpotShadowColor(renderNode: RenderNode): Int = renderNode.spotShadowColor
    fun getAmbientShadowColor(renderNode: RenderNode): Int = renderNode.ambientShadowColor
    fun setAmbientShadowColor(
        renderNode: RenderNode,
        color: Int
    ) {
        renderNode.ambientShadowColor = color
    }
    fun setSpotShadowColor(
        renderNode: RenderNode,
        color: Int
    ) {
        renderNode.spotShadowColor = color
    }
}
