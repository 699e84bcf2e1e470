/*
 * Packs many small two-argument callbacks into one class and picks the body by the kind fixed at
 * construction. invoke(p1, p2) is the entry point: it casts both arguments as that kind expects.
 * It either returns a value (saver lists, a box's current value, an equality test) or writes state
 * and returns Unit. Kinds 4 to 13 write into the view holder found for a LayoutNode, and kinds 16
 * to 20 rewrite anchors through applyConstraint. The composable kinds run through the overload
 * invoke(composer, changed).
 */
package app.core

import android.view.View
import androidx.compose.ui.node.LayoutNode
import java.util.concurrent.CancellationException

// kind selects which of the merged lambda bodies runs
class ComposeSlotFactory(val kind: Int) : LambdaBase(2), Function2<Any?, Any?, Any?> {
    /**
     * Finds the view holder for layoutNode and stores function in one of its three block slots,
     * chosen by kind. Kind 4 goes to resetBlock, 5 and 7 go to updateBlock, and 6 and every other
     * kind, including 8 from invoke, go to releaseBlock. The unchecked cast means a lambda with
     * the wrong parameter type fails only when the holder later calls it.
     */
    fun getNodeBlock(layoutNode: LayoutNode, function: Function1<*, *>) {
        when (kind) {
            4 -> FlowUtils.viewHolderOf(layoutNode).resetBlock = function as Function1<Any, Unit>
            5 -> FlowUtils.viewHolderOf(layoutNode).updateBlock = function as Function1<Any, Unit>
            6 -> FlowUtils.viewHolderOf(layoutNode).releaseBlock = function as Function1<Any, Unit>
            7 -> FlowUtils.viewHolderOf(layoutNode).updateBlock = function as Function1<Any, Unit>
            else -> FlowUtils.viewHolderOf(layoutNode).releaseBlock = function as Function1<Any, Unit>
        }
    }
    /**
     * Changes receiver's vertical anchors in place and returns that same object. Each kind sets
     * one anchor to other, nulls the anchors that conflict with it and records a code in
     * lastConstraint. Kind 16 sets baseline and clears all four top and bottom anchors (code 13);
     * 17 sets topToTop (9), 18 topToBottom (10), 19 bottomToTop (11), and any other kind
     * bottomToBottom (12). For example, kind 18 leaves both bottom anchors as they were, so a top
     * and a bottom anchor can coexist, but neither can coexist with a baseline.
     */
    fun applyConstraint(receiver: ConstraintReference, other: Any?): ConstraintReference {
        return when (kind) {
            16 -> receiver.apply {
                topToTop = null
                topToBottom = null
                bottomToTop = null
                bottomToBottom = null
                lastConstraint = 13
                baselineToBaseline = other
            }
            17 -> receiver.apply {
                topToBottom = null
                baselineToBaseline = null
                lastConstraint = 9
                topToTop = other
            }
            18 -> receiver.apply {
                topToTop = null
                baselineToBaseline = null
                lastConstraint = 10
                topToBottom = other
            }
            19 -> receiver.apply {
                bottomToBottom = null
                baselineToBaseline = null
                lastConstraint = 11
                bottomToTop = other
            }

            else -> receiver.apply {
                bottomToTop = null
                baselineToBaseline = null
                lastConstraint = 12
                bottomToBottom = other
            }
        }
    }
    /**
     * Shared instances for each kind from 0 to 29 except 16; the branch that runs comes from the
     * kind number alone, as traced in invoke.
     */
    companion object {
        @JvmField
        val SIZE_SAVER = ComposeSlotFactory(0)
        @JvmField
        val STRING_SAVER = ComposeSlotFactory(1)
        @JvmField
        val ANNOTATED_STRING_SAVER = ComposeSlotFactory(2)
        @JvmField
        val TEXT_RANGE_SAVER = ComposeSlotFactory(3)
        @JvmField
        val SET_RESET_BLOCK = ComposeSlotFactory(4)
        @JvmField
        val SET_UPDATE_BLOCK = ComposeSlotFactory(5)
        @JvmField
        val SET_RELEASE_BLOCK = ComposeSlotFactory(6)
        @JvmField
        val SET_UPDATE_BLOCK_COPY = ComposeSlotFactory(7)
        @JvmField
        val SET_MODIFIER = ComposeSlotFactory(8)
        @JvmField
        val SET_DENSITY = ComposeSlotFactory(9)
        @JvmField
        val SET_LIFECYCLE_OWNER = ComposeSlotFactory(10)
        @JvmField
        val SET_SAVED_STATE_REGISTRY_OWNER = ComposeSlotFactory(11)
        @JvmField
        val SET_LAYOUT_DIRECTION = ComposeSlotFactory(12)
        @JvmField
        val CONTENT_SLOT_12 = ComposeSlotFactory(13)
        @JvmField
        val CONTENT_SLOT_14 = ComposeSlotFactory(14)
        @JvmField
        val CONTENT_SLOT_15 = ComposeSlotFactory(15)
        @JvmField
        val CONTENT_SLOT_17 = ComposeSlotFactory(17)
        @JvmField
        val CONTENT_SLOT_18 = ComposeSlotFactory(18)
        @JvmField
        val CONTENT_SLOT_19 = ComposeSlotFactory(19)
        @JvmField
        val CONTENT_SLOT_20 = ComposeSlotFactory(20)
        @JvmField
        val CONTENT_SLOT_21 = ComposeSlotFactory(21)
        @JvmField
        val CONTENT_SLOT_22 = ComposeSlotFactory(22)
        @JvmField
        val CONTENT_SLOT_23 = ComposeSlotFactory(23)
        @JvmField
        val CONTENT_SLOT_24 = ComposeSlotFactory(24)
        @JvmField
        val CONTENT_SLOT_25 = ComposeSlotFactory(25)
        @JvmField
        val CONTENT_SLOT_26 = ComposeSlotFactory(26)
        @JvmField
        val CONTENT_SLOT_27 = ComposeSlotFactory(27)
        @JvmField
        val CONTENT_SLOT_28 = ComposeSlotFactory(28)
        @JvmField
        val CONTENT_SLOT_29 = ComposeSlotFactory(29)

    }
    /**
     * Casts p1 and p2 to the types the kind expects, so arguments of other types throw
     * ClassCastException. Kinds 0 to 3 return saved forms, 16 to 20 return the changed
     * ConstraintReference and 22 returns the box's value. Any kind without a branch, such as 29,
     * returns whether p1 equals p2.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
       return when(kind) {
            // Splits the packed value into its float part and its type part and returns both as a
            // two-element list, float first.
            0 -> {
                val packed = (p2 as PackedValue).packed
                val value = PackedValue.floatPart(packed)
                StateSavers.textSaver
                ListUtils.listOfValues(arrayOf<Any?>(value, PackedType(PackedValue.typePart(packed))))
            }
            // Kinds 1 and 2 ignore p1 and return the held text or value unchanged.
            1 -> {
                val text = (p2 as StringHolder).text
                StateSavers.textSaver
                text
            }
            2 -> {
                val value = (p2 as AnnotatedHolder).value
                StateSavers.textSaver
                value
            }
            // Saves the text and the selection with separate savers in the same scope and returns
            // them in a list, text first.
            3 -> {
                val scope = p1 as SaveScope
                val editorValue = p2 as EditorValue
                val savedText = StateSavers.save(editorValue.text, StateSavers.textSaver, scope)
                val range = SelectionRange(editorValue.selection)
                ListUtils.listOfValues(arrayOf<Any?>(savedText, StateSavers.save(range, StateSavers.rangeSaver, scope)))
            }
            // Kinds 4 to 8 all delegate, and getNodeBlock picks the slot from kind.
            4 -> getNodeBlock(p1 as LayoutNode, p2 as Function1<*,*>)
            5 -> getNodeBlock(p1 as LayoutNode, p2 as Function1<*,*>)
            6 -> getNodeBlock(p1 as LayoutNode, p2 as Function1<*,*>)
            7 -> getNodeBlock(p1 as LayoutNode, p2 as Function1<*,*>)
            8 -> getNodeBlock(p1 as LayoutNode, p2 as Function1<*,*>)
            // Kinds 9 to 12 each write one property of the holder: 9 the modifier, 10 the density,
            // 11 the lifecycle owner, 12 the saved-state registry owner.
            9 -> {
                FlowUtils.viewHolderOf(p1 as LayoutNode).modifier = p2 as UiModifier
                Unit
            }
            10 -> {
                FlowUtils.viewHolderOf(p1 as LayoutNode).density = p2 as ScreenDensity
                Unit
            }
            11 -> {
                FlowUtils.viewHolderOf(p1 as LayoutNode).lifecycleOwner = p2 as LifecycleHolder
                Unit
            }
            12 -> {
                FlowUtils.viewHolderOf(p1 as LayoutNode).savedStateRegistryOwner = p2 as SavedStateOwner
                Unit
            }
            13 -> {
                val layoutNode = p1 as LayoutNode
                val direction = p2 as UiLayoutDirection
                val androidViewHolder2: View = FlowUtils.viewHolderOf(layoutNode)
                // Maps the ordinal onto View.layoutDirection, where 0 is LAYOUT_DIRECTION_LTR and
                // 1 is LAYOUT_DIRECTION_RTL. Any other ordinal throws NoWhenBranchException rather
                // than falling back to a default.
                val layoutDirection = when (direction.ordinal) {
                    0 -> 0
                    1 -> 1
                    else -> throw NoWhenBranchException()
                }
                androidViewHolder2.layoutDirection = layoutDirection
                Unit
            }
            14 -> {
                // Composable kinds unbox the changed flags from p2 and run the overload below.
                invoke(p1 as ComposerApi, (p2 as Number).toInt())
                Unit
            }
            15 -> {
                invoke(p1 as ComposerApi, (p2 as Number).toInt())
                Unit
            }
            23 -> {
                invoke(p1 as ComposerApi, (p2 as Number).toInt())
                Unit
            }
            24 -> {
                invoke(p1 as ComposerApi, (p2 as Number).toInt())
                Unit
            }
            25 -> {
                invoke(p1 as ComposerApi, (p2 as Number).toInt())
                Unit
            }
            26 -> {
                invoke(p1 as ComposerApi, (p2 as Number).toInt())
                Unit
            }
            27 -> {
                invoke(p1 as ComposerApi, (p2 as Number).toInt())
                Unit
            }
            28 -> {
                invoke(p1 as ComposerApi, (p2 as Number).toInt())
                Unit
            }
            16 -> applyConstraint(p1 as ConstraintReference, p2)
            18 -> applyConstraint(p1 as ConstraintReference, p2)
            17 -> applyConstraint(p1 as ConstraintReference, p2)
            19 -> applyConstraint(p1 as ConstraintReference, p2)
            20 -> applyConstraint(p1 as ConstraintReference, p2)
            // Only a CollectorMessage gets an answer: its response channel is completed with an
            // ErrorResult carrying p2. When p2 is null, a CancellationException takes its place.
            // Messages of any other type are ignored.
            21 -> {
                val message = p1 as Message
                val collectorMessage = p2 as Throwable?
                if (message is CollectorMessage) {
                    val producerOf = message.response
                    val cause = collectorMessage ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                    (producerOf as ScopeChannel).completeWith(ErrorResult(cause, false))
                }
                Unit
            }
            // p1 is ignored; the result is what the box holds at call time.
            22 -> (p2 as ValueBox).currentValue()
            else -> p1 == p2
        }
    }
    /**
     * Every branch first runs the same skip test. After that, kind 23 draws a TextBox reading
     * "Android", 24 a LoadingIndicator in the theme's primary color, and 25 an IconView of the
     * left-arrow drawable in the theme's icon tint. The remaining kinds draw nothing.
     */
    fun invoke(composer: ComposerApi, changed: Int) {
        when (kind) {
            14 -> {
                // Masks changed with 11 (binary 1011) and skips only when the result is 2 and the
                // composer is skipping. For example, changed 6 gives 6 and 11 = 2, so the group
                // may be skipped, while changed 3 gives 3 and the body runs.
                if ((changed and 11) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                ComposeRuntime.marker
            }
            15 -> {
                if ((changed and 11) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                ComposeRuntime.marker
            }
            23 -> {
                if ((changed and 11) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                ComposeRuntime.marker
                TextBox.draw("Android", null, composer, 6, 2)
            }
            24 -> {
                if ((changed and 11) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                ComposeRuntime.marker
                LoadingIndicator.INSTANCE.draw(null, 0.0f, 0.0f, null, ViewModel_MembersInjectorKt.colors(composer).primaryColor(), composer, 196608, 15)
            }
            25 -> {
                if ((changed and 11) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                ComposeRuntime.marker
                IconView.draw(PainterResources.painterFor(com.tordevio.almetra.R.drawable.ic_left_arrow, composer), null, null, ViewModel_MembersInjectorKt.colors(composer).iconTint(), composer, 56, 4)
            }

            26 -> {
                if ((changed and 11) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                ComposeRuntime.marker
            }
            27 -> {
                if ((changed and 11) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                ComposeRuntime.marker
            }
            else -> {
                if ((changed and 11) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                ComposeRuntime.marker
            }
        }
    }
}
