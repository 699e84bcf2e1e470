/*
 * Packs many unrelated single-argument callbacks into one Function1 class chosen by an integer
 * kind. invoke switches on kind, casts the argument to the type that branch expects, and then
 * either returns a value or calls a helper method, which switches on kind again. The companion
 * holds one shared instance for most kinds. A wrong argument type fails with a ClassCastException,
 * and any kind without its own branch, including 0 and values above 29, falls through to
 * updateLayoutNode.
 */
package app.core

import androidx.compose.ui.platform.AndroidComposeView

class DispatchLambda(val kind: Int) : LambdaBase(1), Function1<Any?, Any?> {
    /**
     * Only reached from invoke kinds 2 and 25. Kind 2 returns true without looking at the value,
     * while kind 25 returns true as long as the FocusTargetNode is not detached.
     */
    fun test(value: Any?): Boolean = when (kind) {
        2 -> true
        else -> !(value as FocusTargetNode).isDetached
    }

    /**
     * Both branches call the same function, so the kind makes no difference here.
     */
    fun checkFocusable(target: FocusProperties): Boolean = when (kind) {
        13 -> androidx.compose.ui.focus.a.E(target)
        else -> androidx.compose.ui.focus.a.E(target)
    }

    /**
     * Kinds 26 and 27 call S(false), and 28 and every other kind call Q(false), in each case only
     * when E() returns true.
     */
    fun updateLayoutNode(layoutNode: androidx.compose.ui.node.a) = when (kind) {
        26 -> {
            if (layoutNode.E()) layoutNode.S(false)
            Unit
        }
        27 -> {
            if (layoutNode.E()) layoutNode.S(false)
            Unit
        }
        28 -> {
            if (layoutNode.E()) layoutNode.Q(false)
            Unit
        }
        else -> {
            if (layoutNode.E()) layoutNode.Q(false)
            Unit
        }
    }

    /**
     * Kinds 16 and 19 clear usedDuringLayout, and 17 and 20 copy usedDuringLayout into
     * previousUsedDuringLayout. Kind 18, kind 21 and any other kind clear usedDuringMeasure.
     */
    fun updateChild(child: ChildNodeInfo) {
        when (kind) {
            16 -> {
                child.alignmentLines.usedDuringLayout = false
            }
            17 -> {
                child.alignmentLines.previousUsedDuringLayout = child.alignmentLines.usedDuringLayout
            }
            18 -> {
                child.alignmentLines.usedDuringMeasure = false
            }
            19 -> {
                child.alignmentLines.usedDuringLayout = false
            }
            20 -> {
                child.alignmentLines.previousUsedDuringLayout = child.alignmentLines.usedDuringLayout
            }
            else -> {
                child.alignmentLines.usedDuringMeasure = false
            }
        }
    }

    /**
     * Kind 22 invalidates the layer if there is one. Every other kind, in practice 23 from invoke,
     * does nothing for a detached coordinator. Otherwise it marks the layer dirty and goes further
     * only when the layer parameters changed.
     */
    fun updateCoordinator(coordinator: NodeCoordinator) {
        when (kind) {
            22 -> {
                coordinator.layer?.invalidate()
            }
            else -> {
                if (coordinator.isAttached) {
                    val lastParams = coordinator.lastLayerParams
                    // With no previous parameters there is nothing to compare, so the layer is
                    // only marked dirty.
                    if (lastParams == null) {
                        coordinator.setLayerDirty(true)
                    } else {
                        // Snapshot the previous parameters so the refreshed ones can be compared against them
                        val v0 = NodeCoordinator.tmpParams
                        v0.scaleX = lastParams.scaleX
                        v0.scaleY = lastParams.scaleY
                        v0.alpha = lastParams.alpha
                        v0.translationX = lastParams.translationX
                        v0.translationY = lastParams.translationY
                        v0.shadowElevation = lastParams.shadowElevation
                        v0.rotationX = lastParams.rotationX
                        v0.rotationY = lastParams.rotationY
                        v0.rotationZ = lastParams.rotationZ

                        // The comparison below only sees a difference if this call changes
                        // lastParams in place; for example, scaleX moving from 1.0 to 2.0 makes
                        // the condition true.
                        coordinator.setLayerDirty(true)
                        val layoutNode = coordinator.layoutNode
                        if (
                            v0.scaleX != lastParams.scaleX || v0.scaleY != lastParams.scaleY || v0.alpha != lastParams.alpha ||
                            v0.translationX != lastParams.translationX || v0.translationY != lastParams.translationY ||
                            v0.shadowElevation != lastParams.shadowElevation ||
                            v0.rotationX != lastParams.rotationX || v0.rotationY != lastParams.rotationY || v0.rotationZ != lastParams.rotationZ
                        ) {
                            // Nodes measured at least once (measureCount above 0) get S(false)
                            // when lookahead or measure is dirty, and their children are marked
                            // dirty in every case.
                            val measurePass = layoutNode.u0
                            if (measurePass.measureCount > 0) {
                                if (measurePass.lookaheadDirty || measurePass.measureDirty) {
                                    layoutNode.S(false)
                                }
                                measurePass.measureDelegate.markChildrenDirty()
                            }
                            // With no owner the node is not queued. Otherwise the owner must be an
                            // AndroidComposeView, the node is added to pendingNodes, B0 is set and
                            // A(null) is called on the view.
                            val owner = layoutNode.d0
                            if (owner != null) {
                                val androidComposeView = owner as AndroidComposeView
                                val pendingNodes = androidComposeView.A0.pendingNodes
                                pendingNodes.nodes.add(layoutNode)
                                layoutNode.B0 = true
                                androidComposeView.A(null)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every kind returns FocusState.Default, so kinds 9 to 12 in invoke all give the same result.
     */
    fun getFocusState(): FocusState = when (kind) {
        9 -> FocusState.Default
        10 -> FocusState.Default
        11 -> FocusState.Default
        else -> FocusState.Default
    }

    /**
     * Kind 1 accepts only a FocusEvent and answers true, and kinds 3 and 5 throw on a null
     * argument. Kind 8 is true for any Element except a PlaceholderElement, while 6, 7 and 15 only
     * check the argument type and return Unit.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            25 -> return test(value)
            1 -> {
                value as FocusEvent
                return true
            }
            2 -> return test(value)
            3 -> {
                return value!!.toString()
            }
            4 -> {
                value as Map<*, *>
                return MapWrapper(value)
            }
            5 -> {
                return value!!
            }
            6 -> {
                value as SnapshotState
                return Unit
            }
            7 -> {
                value as SnapshotState
                return Unit
            }
            8 -> {
                value as Element
                return value !is PlaceholderElement
            }
            9 -> {
                val focusId = (value as FocusKey).id
                return getFocusState()
            }
            10 -> {
                val focusId = (value as FocusKey).id
                return getFocusState()
            }
            11 -> {
                val focusId = (value as FocusKey).id
                return getFocusState()
            }
            12 -> {
                val focusId = (value as FocusKey).id
                return getFocusState()
            }
            13 -> return checkFocusable(value as FocusProperties)
            14 -> return checkFocusable(value as FocusProperties)
            15 -> {
                value as TransitionState?
                return Unit
            }
            16 -> {
                updateChild(value as ChildNodeInfo)
                return Unit
            }
            17 -> {
                updateChild(value as ChildNodeInfo)
                return Unit
            }
            18 -> {
                updateChild(value as ChildNodeInfo)
                return Unit
            }
            19 -> {
                updateChild(value as ChildNodeInfo)
                return Unit
            }
            20 -> {
                updateChild(value as ChildNodeInfo)
                return Unit
            }
            21 -> {
                updateChild(value as ChildNodeInfo)
                return Unit
            }
            22 -> {
                updateCoordinator(value as NodeCoordinator)
                return Unit
            }
            23 -> {
                updateCoordinator(value as NodeCoordinator)
                return Unit
            }
            24 -> {
                // Only an attached node forwards onInvalidated to its coordinator; a detached one
                // is ignored.
                value as DelegatingNode
                if (value.isAttached) {
                    value.coordinator.onInvalidated()
                }
                return Unit
            }
            26 -> {
                updateLayoutNode(value as androidx.compose.ui.node.a)
                return Unit
            }
            27 -> {
                updateLayoutNode(value as androidx.compose.ui.node.a)
                return Unit
            }
            28 -> {
                updateLayoutNode(value as androidx.compose.ui.node.a)
                return Unit
            }
            else -> {
                // Kind 29 and any unlisted kind land here and take updateLayoutNode's Q(false)
                // branch.
                updateLayoutNode(value as androidx.compose.ui.node.a)
                return Unit
            }
        }
    }

    /**
     * Each instance's behaviour follows from its kind, not its field name. For example,
     * layoutNodeRemeasureAlt is kind 16, which runs updateChild and clears usedDuringLayout, and
     * pointerInputSync is kind 25, the detached check. Kinds 1, 2, 9 and 10 have no instance here.
     */
    companion object {
        @JvmField
        val toStringFunction = DispatchLambda(3)
        @JvmField
        val mapWrapper = DispatchLambda(4)
        @JvmField
        val identity = DispatchLambda(5)
        @JvmField
        val unitDetach = DispatchLambda(6)
        @JvmField
        val unitAttach = DispatchLambda(7)
        @JvmField
        val notBackingPointer = DispatchLambda(8)
        @JvmField
        val focusStateForNode = DispatchLambda(11)
        @JvmField
        val focusStateForRoot = DispatchLambda(12)
        @JvmField
        val focusableCheck = DispatchLambda(13)
        @JvmField
        val focusableCheckAlt = DispatchLambda(14)
        @JvmField
        val layoutNodeRemeasure = DispatchLambda(15)
        @JvmField
        val layoutNodeRemeasureAlt = DispatchLambda(16)
        @JvmField
        val childUpdateFlagsA = DispatchLambda(17)
        @JvmField
        val childUpdateFlagsB = DispatchLambda(18)
        @JvmField
        val childUpdateFlagsC = DispatchLambda(19)
        @JvmField
        val childUpdateFlagsD = DispatchLambda(20)
        @JvmField
        val childUpdateFlagsE = DispatchLambda(21)
        @JvmField
        val childUpdateFlagsF = DispatchLambda(22)
        @JvmField
        val coordinatorInvalidate = DispatchLambda(23)
        @JvmField
        val coordinatorUpdate = DispatchLambda(24)
        @JvmField
        val pointerInputSync = DispatchLambda(25)
        @JvmField
        val layoutNodeSetFlagA = DispatchLambda(26)
        @JvmField
        val layoutNodeSetFlagB = DispatchLambda(27)
        @JvmField
        val layoutNodeSetFlagC = DispatchLambda(28)
        @JvmField
        val layoutNodeSetFlagD = DispatchLambda(29)
    }

}
