/*
 * Forwards to RenderNode.discardDisplayList, releasing the node's recorded drawing commands.
 */
package app.core

import android.graphics.RenderNode

object RenderNodeHelper {
    fun discardDisplayList(renderNode: RenderNode) {
        renderNode.discardDisplayList()
    }


}
