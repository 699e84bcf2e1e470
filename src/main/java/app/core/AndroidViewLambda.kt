/*
 * Runs one of three jobs for an Android view hosted in a Compose layout node, picked by mode:
 * attaching the holder to its AndroidComposeView, laying it out, or drawing it. The holder, node
 * and mode are fixed per instance. invoke casts its argument to what the mode expects, so mode 0
 * needs an Owner and mode 2 a DrawScope, while layout ignores the argument.
 */
package app.core

import android.graphics.Canvas
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.viewinterop.AndroidViewHolder
import androidx.compose.ui.viewinterop.ViewFactoryHolder
import kotlin.jvm.functions.Function1

class AndroidViewLambda(
    val viewHolder: AndroidViewHolder,
    val layoutNode: LayoutNode,
    val mode: Int,
) : LambdaBase(1),
    Function1<Any?, Unit> {
    /**
     * This constructor always builds the drawing variant, mode 2.
     */
    constructor(
        layoutNode: LayoutNode,
        holder: ViewFactoryHolder,
    ) : this(holder, layoutNode, 2)
    override fun invoke(p1: Any?) {
        val node = this.layoutNode
        val holder = this.viewHolder
        val androidComposeView = null as AndroidComposeView?
        when (mode) {
            0 -> {
                val owner = p1 as Owner
                val androidComposeView2: AndroidComposeView? = if (owner is AndroidComposeView) owner else androidComposeView
                if (androidComposeView2 != null) {
                    // androidViewsHandler gets both maps filled, holder to node and node to
                    // holder, with the holder added as its child view between the two puts.
                    val handler = androidComposeView2.androidViewsHandler
                    handler.holderToLayoutNode.put(holder, node)
                    androidComposeView2.androidViewsHandler.addView(holder)
                    val handler2 = androidComposeView2.androidViewsHandler
                    handler2.layoutNodeToHolder.put(node, holder)
                    ViewCompatHelper.setAccessibilityState(holder, 1)
                    ViewCompatHelper.setOnAttach(holder, AttachListener(node, androidComposeView2, androidComposeView2))
                }
                // The wrapped view is added only when the holder is not already its parent, so a
                // repeated attach does not add it twice.
                if (holder.view.getParent() != holder) {
                    holder.addView(holder.view)
                    return
                }
            }
            1 -> {
                LayoutHelper.layoutViewHolder(holder, node)
            }
            2 -> {
                val scope = p1 as DrawScope
                // Drawing is skipped when the node's owner is not an AndroidComposeView; otherwise
                // the Compose canvas is cast to AndroidCanvas to reach the platform canvas.
                val canvas = scope.getDrawContext().getCanvas()
                val owner2 = node.owner
                var androidComposeView3: AndroidComposeView? = if (owner2 is AndroidComposeView) owner2 else androidComposeView
                if (androidComposeView3 != null) {
                    val regularCanvas: Canvas = CanvasHolder.sharedCanvas
                    val nativeCanvas = (canvas as AndroidCanvas).nativeCanvas
                    holder.draw(nativeCanvas)
                }
            }
            else -> LayoutHelper.layoutViewHolder(holder, node)
        }
    }
}
