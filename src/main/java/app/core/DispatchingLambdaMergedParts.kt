/*
 * Packs many small callbacks into one class. Each instance carries a kind number and two captured
 * values, and invoke switches on kind, casts first and second to the types that kind expects, and
 * runs its body. Kinds that return a value are handled inside invoke, kinds 6 and 8 go through
 * invokeBoolean, and the Unit kinds go to invokeUnit, with invoke returning Unit. Kind 23 and any
 * unlisted number reach the reflective lookup at the end of invoke. A captured value of the wrong
 * type for its kind fails with ClassCastException.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable
import androidx.compose.ui.node.LayoutNode
import androidx.fragment.app.Fragment
import kotlin.ranges.IntRange

/**
 * Zero-argument callback whose behaviour is chosen by [kind];
 * [first] and [second] are the values it captured.
 */
class DispatchingLambda(val kind: Int, val first: Any?, val second: Any?) : ArityLambda(0), () -> Any? {
    /**
     * This sets kind 12 with the holder as first and the node as second.
     */
    constructor(node: LayoutNode, holder: ResultHolder) : this(12, holder, node)

    /**
     * Kind 6 is handled here, and every other kind, in practice 8, takes the sheet branch.
     */
    fun invokeBoolean(): Boolean {
        when (kind) {
            6 -> {
                // Runs the input field's action callback with the options' action wrapped as
                // InputAction; the callback's result is ignored.
                val onAction = (first as TextInputState).onAction
                val action = (second as InputOptions).action
                onAction.invoke(InputAction(action))
                return true
            }
            else -> {
                val sheet = first as SheetController
                // The coroutine is launched only if confirmChange accepts PartiallyExpanded. True
                // is returned either way.
                if (sheet.dragState.confirmChange.invoke(SheetPosition.PartiallyExpanded) as Boolean) {
                    // The launch is not awaited: the sheet moves after this method has returned,
                    // in the scope captured as second.
                    Coroutines.launch(second as Scope, null, 0, PartialExpandTask(sheet, null), 3)
                }
                return true
            }
        }
    }

    override fun invoke(): Any? {
        when (kind) {
            // These kinds act only through invokeUnit, and Unit is returned for all of them.
            0, 5, 9, 10, 11, 12, 13, 14, 15, 16, 19, 21, 22, 26, 27, 28 -> {
                invokeUnit()
                return Unit
            }
            1 -> {
                // first is a function, so the position info is fetched anew on each call; for
                // example, a position of 3.0f yields 4.0f.
                val info = (first as Function0<*>).invoke() as PositionInfo
                val state = second as PositionState
                // With a position, this yields the info's position plus 1.0f. Without one, the
                // state's fallback is used.
                return if (state.hasPosition()) info.position() + 1.0f else state.fallback()
            }
            // Builds a new GridItemProvider on every call from the content's current value and the
            // state's nearest range, both of which KeyIndexMap receives.
            2 -> {
                val content = (first as ValueState).getValue() as GridContent
                val state = second as GridState
                // The range is read at call time, so each provider reflects the scroll position of
                // that moment.
                val range = state.scrollPosition.nearestRange.getValue() as IntRange
                val keyIndexMap = KeyIndexMap(range, content)
                return GridItemProvider(state, content, keyIndexMap)
            }
            // The same as kind 2 for a list: a ListItemProvider over ListContent and ListState.
            3 -> {
                val content = (first as ValueState).getValue() as ListContent
                val state = second as ListState
                val range = state.scrollPosition.nearestRange.getValue() as IntRange
                val keyIndexMap = KeyIndexMap(range, content)
                return ListItemProvider(state, content, keyIndexMap)
            }
            4 -> {
                val bounds = first as Bounds?
                var result: Any? = null
                // Explicit bounds win. Otherwise the bounds come from the node's size, or null
                // when it has no coordinates.
                if (bounds == null) {
                    val coordinates = (second as PositionedNode).coordinates()
                    if (coordinates != null) {
                        // The node's size is first turned into a Size and then into bounds.
                        result = LayoutUtils.boundsOf(MiscUtils.toSize(coordinates.size()))
                    }
                } else {
                    result = bounds
                }
                return result
            }
            // Kind 8 reaches the sheet branch of invokeBoolean; the Boolean is boxed as the
            // result.
            6, 8 -> return invokeBoolean()
            7 -> {
                // Position of the magnifier: the drag position clamped to the dragged handle's line.
                val manager = first as SelectionManager
                // Only the upper 32 bits of this packed size are read further down, as the
                // distance that hides the magnifier.
                val magnifierSize = ((second as MutableValue).getValue() as SizeValue).packed
                val unspecified = PackedOffset(PackedOffset.UNSPECIFIED)
                // Empty text, no dragged handle, or missing layout data each give an unspecified
                // offset.
                if (manager.value().text.text.length == 0) return unspecified
                val handle = manager.draggingHandle.getValue() as DragHandle? ?: return unspecified
                // Cursor and selection-start take the upper 32 bits of the packed selection, which
                // is its start, and selection-end takes its end; for example, a selection from 2
                // to 7 gives 2 or 7.
                val handleOffset = when (handle) {
                    DragHandle.Cursor, DragHandle.SelectionStart -> {
                        val selection = manager.value().selection
                        val companion = SelectionRange.companion
                        (selection shr 32).toInt()
                    }
                    DragHandle.SelectionEnd -> SelectionRange.end(manager.value().selection)
                }
                // The layout is then queried with this offset after it is mapped from original to
                // transformed text.
                var offset = manager.offsetMapping.originalToTransformed(handleOffset)
                val layout = manager.state?.layoutResult()?.layout ?: return unspecified
                val text = manager.state?.textDelegate?.text ?: return unspecified
                val range = TextRanges.indices(text)
                // This forces the offset into the text's indices. For example, a text of length 5
                // has indices 0..4, so an offset of 9 becomes 4. An empty text range throws
                // instead.
                if ((range as Any) is FloatingRange<*>) {
                    offset = (RangeUtils.coerceInRange(offset, range as FloatingRange<*>) as Number).toInt()
                } else {
                    if (range.isEmpty()) {
                        throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
                    }
                    if (offset < 0) {
                        offset = 0
                    } else if (offset > range.last) {
                        offset = range.last
                    }
                }
                // Only the y of this box's center is used, as the y of the resulting point.
                val center = layout.boundingBox(offset).center()
                val state = manager.state ?: return unspecified
                val coordinates = state.coordinates ?: return unspecified
                val innerCoordinates = state.layoutResult()?.coordinates ?: return unspecified
                val dragPosition = manager.dragPosition.getValue() as PackedOffset? ?: return unspecified
                // The drag position is converted into the inner layout's coordinates, and only its
                // x is compared with the line.
                val dragX = PackedOffset.x(innerCoordinates.localPositionOf(coordinates, dragPosition.packed))
                // The line that holds the offset sets the band of x values the magnifier may
                // follow.
                val line = layout.lineForOffset(offset)
                val lineStart = layout.lineStart(line)
                val lineEnd = layout.lineEnd(line, true)
                // A selection is reversed when its start lies after its end. This decides which
                // side each line-edge handle x is taken from.
                val reversed = (manager.value().selection shr 32).toInt() > SelectionRange.end(manager.value().selection)
                val startX = LayoutUtils.selectionHandleX(layout, lineStart, true, reversed)
                val endX = LayoutUtils.selectionHandleX(layout, lineEnd, false, reversed)
                // The drag x is clamped between the line's two handle x positions, whichever is
                // smaller.
                val clampedX = RangeUtils.coerceBetween(dragX, Math.min(startX, endX), Math.max(startX, endX))
                // The magnifier is hidden when the drag strays more than half the upper 32 bits of
                // its packed size from the clamped x. If those bits read 100, a drag at 180
                // clamped to 120 is 60 away, which is more than 50, so it hides.
                val result = if (Math.abs(dragX - clampedX) > (magnifierSize shr 32).toInt() / 2) {
                    PackedOffset.UNSPECIFIED
                } else {
                    // The point is built in inner coordinates and mapped back to the outer ones.
                    coordinates.localPositionOf(innerCoordinates, OffsetUtils.pack(clampedX, PackedOffset.y(center)))
                }
                // Either the unspecified value or the mapped point is wrapped back into a
                // PackedOffset.
                return PackedOffset(result)
            }
            17 -> {
                // Opens the private preferences file named by second; Android returns the same
                // instance for the same name within a process.
                val sharedPreferences: SharedPreferences =
                    (first as Context).getSharedPreferences(second as String, Context.MODE_PRIVATE)
                return sharedPreferences
            }
            18 -> {
                val context = first as Context
                // Passes the context and the config's name to fromContext and returns what it
                // builds.
                return MiscUtils.fromContext(context, (second as StoreConfig).name)
            }
            20 -> {
                // holder is handed to the decoder listener, and whatever ImageDecoder it holds
                // when decoding ends is closed in the finally block.
                val holder = ResultHolder()
                val decoder = first as AnimatedDecoder
                var input: ImageInput = decoder.source
                // When rewriteFrameDelay is off, the source goes to the decoder unchanged.
                if (decoder.rewriteFrameDelay) {
                    val buffered = input.buffered()
                    // The source is rewritten only when its start matches one of the two known
                    // headers. Otherwise the input is decoded unchanged.
                    if (buffered.matchesAt(0L, ImageHeaders.secondary) || buffered.matchesAt(0L, ImageHeaders.primary)) {
                        // Wraps another buffered view of the input in RewritingSource and buffers
                        // the result.
                        val stream = Buffers.buffer(RewritingSource(input.buffered()))
                        val context = decoder.options.context
                        val configs = Bitmaps.configs
                        val cacheDir = context.cacheDir
                        // The cache directory is created before the buffered input is placed in
                        // it.
                        cacheDir.mkdirs()
                        // From here on, input refers to the rewritten stream, which both the
                        // decode and the finally block use.
                        input = BufferedImageInput(stream, cacheDir, null)
                    }
                }
                // The finally block closes the decoder left in holder, if any, and the input, even
                // when decoding throws.
                val drawable: Drawable = try {
                    // Turns the decoder and the chosen input into an ImageDecoder source.
                    val source = AnimatedDecoder.toDecoderSource(first as AnimatedDecoder, input)
                    ImageDecoder.decodeDrawable(
                        source,
                        DecoderListener(holder, first as AnimatedDecoder, second as FlagHolder)
                    )
                } finally {
                    (holder.value as ImageDecoder?)?.close()
                    input.close()
                }
                return drawable
            }
            24 -> {
                // Extras from the producer win. Failing that, the owner's defaults are used, and
                // EmptyExtras when the owner has none.
                val producer = first as Function0<*>?
                if (producer != null) {
                    // A producer that returns null falls through to the owner, just as a missing
                    // producer does.
                    val extras = producer.invoke() as ExtrasBundle?
                    if (extras != null) {
                        return extras
                    }
                }
                // The owner is read from the lazy value only when the producer gave nothing.
                val owner = (second as LazyValue).getValue() as StoreOwner
                val defaults = owner as? DefaultsOwner
                return if (defaults != null) defaults.getDefaultViewModelCreationExtras() else EmptyExtras.INSTANCE
            }
            25 -> {
                // The owner's default factory wins when present. Otherwise the fragment's own
                // default factory is used.
                val owner = (second as LazyValue).getValue() as StoreOwner
                val defaults = owner as? DefaultsOwner
                if (defaults != null) {
                    val factory = defaults.getDefaultViewModelProviderFactory()
                    if (factory != null) {
                        return factory
                    }
                }
                // Reached when the owner has no defaults or its default factory is null.
                val factory: ViewModelFactory = (first as Fragment).defaultViewModelProviderFactory
                return factory
            }
            else -> {
                // Any kind not listed above resolves a reflected function by its name and
                // signature.
                val function = first as ReflectedFunction
                val container = function.container
                val name = second as String
                val signature = function.signature
                // The name "<init>" selects the container's constructors instead of named
                // functions.
                val members: Collection<*> = if (name == "<init>") {
                    // The constructors are copied into a list so that both branches give a
                    // Collection for the loop below.
                    CollectionUtils.toList(container.constructors()) as Collection<*>
                } else {
                    // Named functions are looked up by identifier in the container.
                    container.functionsNamed(MemberName.identifier(name))
                }
                // All matches are collected instead of returning the first, so more than one match
                // can be detected.
                val matching = ArrayList<Any?>()
                for (member in members) {
                    // Each candidate's JVM signature is rendered as a string and must exactly
                    // equal the function's stored signature.
                    if (SignatureMapper.mapSignature(member as FunctionMember).asString() == signature) {
                        matching.add(member)
                    }
                }
                // Exactly one member must match the JVM signature. No match or several matches
                // throw, listing every candidate or noting that none were found.
                if (matching.size != 1) {
                    // Every candidate, matched or not, is rendered into the message, so the
                    // message shows everything the lookup saw.
                    val described = CollectionUtils.joinToString(members, "\n", null, null, RenderFunctions.descriptorText, 30)
                    throw ReflectionError(
                        "Function '$name' (JVM signature: $signature) not resolved in $container:" +
                            (if (described.length == 0) " no members found" else "\n" + described)
                    )
                }
                // matching has exactly one element here, so single returns it.
                return CollectionUtils.single(matching) as FunctionMember
            }
        }
    }

    /**
     * Holds the bodies of the Unit kinds that invoke forwards. Kinds not matched below reach the
     * final frame-clock branch; coming from invoke, those are 27 and 28.
     */
    fun invokeUnit() {
        // Read once up front; only kinds 13 and 14 compare child usage against these values.
        val notUsed = UsageKind.NotUsed
        val inLayoutBlock = UsageKind.InLayoutBlock
        when (kind) {
            // Stores the local's current value, read through the reader, into holder.value,
            // replacing any earlier value.
            0 -> {
                (first as ResultHolder).value = NodeUtils.currentValueOf(second as LocalReader, LocalHolder.local)
            }
            5 -> {
                val edit = first as EditValue
                val state = second as MutableValue
                // An edit with the same selection and composition returns early, so the state is
                // not written again.
                if (SelectionRange.equalsPacked(edit.selection, (state.getValue() as EditValue).selection)) {
                    val composition = (state.getValue() as EditValue).composition
                    if (edit.composition == composition) {
                        return
                    }
                }
                // Otherwise the whole edit replaces the state's value.
                state.setValue(edit)
            }
            // Forwards second to the sink as it is, without a cast.
            9 -> ValueSink.accept(first as ValueSink, second)
            // Delivers second to the item node's event callback.
            10 -> {
                (first as ItemNode).onEvent.invoke(second as ItemEvent)
            }
            // Copies the provider's current value into holder, overwriting what was there.
            11 -> {
                (first as ResultHolder).value = (second as ValueProvider).currentValue()
            }
            12 -> {
                val chain = (second as LayoutNode).t0
                val holder = first as ResultHolder
                // Bit 8 in the chain's aggregate kinds means some element carries it, so a chain
                // without that bit is skipped whole.
                if ((chain.aggregateKinds() and 8) != 0) {
                    // Every element of the chain is visited in order, starting from its head.
                    var element: ModifierElement? = chain.head
                    while (element != null) {
                        // Only elements that carry bit 8 start the inner walk, which also covers
                        // their delegates.
                        if ((element.kindSet() and 8) != 0) {
                            var current: ModifierElement? = element
                            // The stack is made afresh for each element and stays null unless some
                            // delegate has two or more matches.
                            var stack: ItemVector? = null
                            while (current != null) {
                                // A merging source replaces the settings with a fresh object, so
                                // anything collected before it is dropped. When a clearing source
                                // comes first, holder.value must already hold SemanticsSettings.
                                if (current is SemanticsSource) {
                                    if (current.mergesDescendants()) {
                                        val settings = SemanticsSettings()
                                        holder.value = settings
                                        settings.merging = true
                                    }
                                    if (current.clearsSemantics()) {
                                        (holder.value as SemanticsSettings).clearing = true
                                    }
                                    // Each source then writes its own properties into the current
                                    // settings, after any merge or clear flag has been set.
                                    current.applyTo(holder.value as SemanticsSettings)
                                } else if ((current.kindSet() and 8) != 0 && current is DelegatingElement) {
                                    // Delegates with bit 8 are walked depth-first. A single match
                                    // is followed in place with no stack. Two or more push the
                                    // pending node and every match onto a stack that is created
                                    // only when first needed.
                                    var delegate: ModifierElement? = current.firstDelegate
                                    // For example, with delegates A, B and C all carrying bit 8, A
                                    // becomes current; B then pushes A and B; C is pushed alone
                                    // because current is already null. That leaves A, B and C on
                                    // the stack with count at 3.
                                    var count = 0
                                    // Walks only this node's direct delegates; deeper ones are
                                    // reached when a followed or pushed delegate is itself a
                                    // delegating element.
                                    while (delegate != null) {
                                        if ((delegate.kindSet() and 8) != 0) {
                                            if (++count == 1) {
                                                current = delegate
                                            } else {
                                                if (stack == null) {
                                                    stack = ItemVector(arrayOfNulls<ModifierElement>(16))
                                                }
                                                if (current != null) {
                                                    stack.add(current)
                                                    current = null
                                                }
                                                stack.add(delegate)
                                            }
                                        }
                                        delegate = delegate.nextDelegate()
                                    }
                                    if (count == 1) {
                                        // A single match continues the loop with that delegate as
                                        // current and skips the pop.
                                        continue
                                    }
                                }
                                // After a source, or a delegating node with zero or several
                                // matches, the walk resumes from the stack; the inner loop ends
                                // once this yields null.
                                current = NodeUtils.pop(stack)
                            }
                        }
                        // Moves on to the next element in the chain whether or not the current one
                        // carried bit 8.
                        element = element.nextInChain()
                    }
                }
            }
            13 -> {
                val placement = first as LookaheadPlacement
                val owner = placement.owner
                // Each child's order is saved and then reset to Int.MAX_VALUE. A child still at
                // MAX_VALUE after placeChildren was not placed in this pass. A child missing its
                // lookahead placement throws.
                owner.lookaheadChildOrder = 0
                val children = owner.node.w()
                val size = children.size
                if (size > 0) {
                    val items = children.items
                    var index = 0
                    do {
                        val child = (items[index] as LayoutNode).u0.lookaheadPlacement!!
                        child.previousOrder = child.order
                        child.order = Int.MAX_VALUE
                        // Children marked as used in the layout block are reset to not used before
                        // placing.
                        if (child.usage == inLayoutBlock) {
                            child.usage = notUsed
                        }
                    } while (++index < size)
                }
                // Before-placement callbacks run for each child owner, then the layer places its
                // children, then the after callbacks run. This order lets the second loop see the
                // orders set during placement.
                placement.forEachChildOwner(ChildCallbacks.lookaheadBefore)
                (second as LookaheadLayer).result().placeChildren()
                val children2 = placement.owner.node.w()
                val size2 = children2.size
                if (size2 > 0) {
                    val items = children2.items
                    var index = 0
                    do {
                        val child = (items[index] as LayoutNode).u0.lookaheadPlacement!!
                        // For example, a previous order of 2 with an order of Int.MAX_VALUE marks
                        // the child not placed, while both at Int.MAX_VALUE leave it as it was.
                        val previousOrder = child.previousOrder
                        val order = child.order
                        // Only children placed last time but not this time are marked not placed.
                        if (previousOrder != order && order == Int.MAX_VALUE) {
                            child.markNotPlaced()
                        }
                    } while (++index < size2)
                }
                placement.forEachChildOwner(ChildCallbacks.lookaheadAfter)
            }
            // Runs the same pass as kind 13, this time over the measure placements of the owner
            // node's children, which are placed through the second node's inner layer.
            14 -> {
                val placement = first as MeasurePlacement
                val owner = placement.owner
                // Child order restarts at 0 for this measure pass.
                owner.childOrder = 0
                val children = owner.node.w()
                val size = children.size
                if (size > 0) {
                    val items = children.items
                    var index = 0
                    do {
                        // Unlike kind 13, the measure placement is used directly, without a null
                        // check.
                        val child = (items[index] as LayoutNode).u0.measurePlacement
                        child.previousOrder = child.order
                        child.order = Int.MAX_VALUE
                        if (child.usage == inLayoutBlock) {
                            child.usage = notUsed
                        }
                    } while (++index < size)
                }
                // Before callbacks, then the inner layer's placeChildren, then the after
                // callbacks, in that order.
                placement.forEachChildOwner(ChildCallbacks.measureBefore)
                (second as LayoutNode).t0.innerLayer.result().placeChildren()
                // The owner's node and its children list are read again after placing.
                val parent = placement.owner.node
                val children2 = parent.w()
                val size2 = children2.size
                if (size2 > 0) {
                    val items = children2.items
                    var index = 0
                    do {
                        val child = items[index] as LayoutNode
                        // Any change in a child's order calls K() and z() on the parent. Only
                        // children left at Int.MAX_VALUE are marked not placed.
                        if (child.u0.measurePlacement.previousOrder != child.u()) {
                            parent.K()
                            parent.z()
                            if (child.u() == Int.MAX_VALUE) {
                                child.u0.measurePlacement.markNotPlaced()
                            }
                        }
                    } while (++index < size2)
                }
                placement.forEachChildOwner(ChildCallbacks.measureAfter)
            }
            15 -> {
                val host = first as PainterHost
                val spec = second as PainterSpec
                val defaults = PainterHost.defaults
                // The host receives the whole spec in one update call.
                host.update(spec)
            }
            16 -> {
                val flag = first as MutableValue
                // The flag is inverted and the tracker is marked changed.
                flag.setValue(!(flag.getValue() as Boolean))
                (second as ChangeTracker).changed = true
            }
            19 -> {
                // Pops the item from the dialog navigator's back stack state, passing false as the
                // second argument.
                val navigator: ScreenNavigator = first as DialogScreenNavigator
                val item = second as BackStackItem
                navigator.state().pop(item, false)
            }
            21 -> {
                val node = first as ImageLoadNode
                val current = node.requestBuilder
                val request = second as LoadRequest
                // A load starts only while this request is still the builder's current one.
                if (current == request) {
                    // This requires that no load job has been started yet.
                    Checks.state("", node.job == null)
                    val scope = node.scope()
                    val standard = DispatcherRegistry.standard
                    // Adding this dispatcher to the scope's context replaces whatever dispatcher
                    // that context had, since a context holds only one.
                    val immediate = (MainDispatcherHolder.main as MainDispatcher).immediate
                    // The job runs in the node's scope with the immediate main dispatcher added.
                    node.job = Coroutines.launch(
                        ContextScope(scope.coroutineContext.plus(immediate)),
                        null,
                        0,
                        LoadTask(node, request, null),
                        3
                    )
                }
            }
            // Passes the update straight to the receiver.
            22 -> (first as UpdateReceiver).receive(second as Update)
            // Invokes the captured one-argument callback with the captured choice.
            26 -> {
                (first as Function1<Choice, *>).invoke(second as Choice)
            }
            else -> {
                // The callback runs only while lastTime holds Long.MIN_VALUE.
                if ((first as FrameTracker).clock.lastTime() == Long.MIN_VALUE) {
                    (second as Function0<*>).invoke()
                }
            }
        }
    }
}
