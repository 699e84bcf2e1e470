/*
 * Serves as one flow collector whose kind decides how holder and target are cast and what each
 * value does. The kinds animate an offset, drive ripples and a state layer from interactions, pass
 * load events on, deliver collected items in a processor's context, forward selected components,
 * number values, or send a one-time start command. Holder and target must have the types their
 * kind expects, or the casts throw.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class FlowForwarder(val kind: Int, val holder: Any?, val target: Any?) : EmitSink {

    /**
     * Latches on the holder's flag. The first call with a positive count sets the flag and emits
     * START to the target; later calls, and counts of zero or below, do nothing.
     */
    suspend fun startEmitOnce(i: Int) {
        if (i <= 0 || (holder as BooleanCell).value) return

        holder.value = true
        (target as EmitSink).emit(ShareCommand.START)
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val offset = value as PackedOffset
                val animated = holder as AnimatedValue<PackedOffset>
                // Animates only when the current and new offsets are both specified and differ
                // vertically. A horizontal-only change, or an unspecified value, snaps at once.
                if (
                    animated.value.isSpecified &&
                    offset.isSpecified &&
                    animated.value.y != offset.y
                ) (target as CoroutineScope).launch(block = OffsetAnimation(animated, offset))
                else animated.snapTo(offset)
            }

            1 -> {
                val interaction = value as UserInteraction
                // A press start adds a ripple, given the target scope. Releases and wrapped
                // presses remove the ripple of the press they carry.
                when (interaction) {
                    is PressStart -> (holder as RippleInstance).addRipple(interaction, target as CoroutineScope)

                    is PressRelease -> (holder as RippleInstance).removeRipple(interaction.press)

                    is PressInteractionWrapper -> (holder as RippleInstance).removeRipple(interaction.press)

                    else -> {
                        val ripple = holder as RippleInstance
                        val scope = target as CoroutineScope
                        // Tracks hover, focus and drag interactions and animates the state layer towards the latest one.
                        val layer = ripple.stateLayer
                        val isHoverEnter = interaction is HoverEnter
                        // Exit, lost, stop and cancel events remove the start event they point to.
                        // Any other type returns before the state layer is touched.
                        when (interaction) {
                            is HoverEnter -> layer.interactions.add(interaction)
                            is HoverExit -> layer.interactions.remove(interaction.enter)
                            is FocusGained -> layer.interactions.add(interaction)
                            is FocusLost -> layer.interactions.remove(interaction.focus)
                            is DragStart -> layer.interactions.add(interaction)
                            is DragStop -> layer.interactions.remove(interaction.start)
                            is DragCancel -> layer.interactions.remove(interaction.start)
                            else -> return
                        }
                        val latest = latestOf(layer.interactions)
                        // Animates only when the latest tracked interaction changes, so an event
                        // that leaves it the same starts nothing.
                        if (layer.currentInteraction != latest) {
                            if (latest != null) {
                                // The alpha follows the event just received. Hover enter, focus
                                // gained and drag start each pick their own alpha; every removal
                                // event picks 0.
                                val targetAlpha = if (isHoverEnter) layer.rippleAlpha.value.hoveredAlpha
                                else if (interaction is FocusGained) layer.rippleAlpha.value.focusedAlpha
                                else if (interaction is DragStart) layer.rippleAlpha.value.draggedAlpha
                                else 0.0f
                                val spec = when (latest) {
                                    is HoverEnter -> defaultStateLayerTween
                                    is FocusGained -> TweenAnimation(45, easing = stateLayerEasing)
                                    is DragStart -> TweenAnimation(45, easing = stateLayerEasing)
                                    else -> defaultStateLayerTween
                                }
                                scope.launch(block = StateLayerFadeIn(layer, targetAlpha, spec))
                            } else {
                                val current = layer.currentInteraction
                                // Only leaving a DragStart uses the 150 tween; any other previous
                                // interaction uses the default tween.
                                val spec = if (current is HoverEnter || current is FocusGained || current !is DragStart) {
                                    defaultStateLayerTween
                                } else {
                                    TweenAnimation(150, easing = stateLayerEasing)
                                }
                                scope.launch(block = StateLayerFadeOut(layer, spec))
                            }
                            layer.currentInteraction = latest
                        }
                    }
                }
            }

            2 -> (holder as StateSource2).process((target as LoadType), (value as LoadEvent))

            3 -> {
                val item = value as CollectedItem
                val logger = debugLogger
                // Logs only when a logger is set and level 2 is loggable.
                if (logger != null && DebugLogger.isLoggable(2))
                    DebugLogger.log(2, "Collected $item")
                val processor = holder as ItemProcessor
                withContext(processor.context, ItemDelivery(item, processor, target as ItemSink))
            }

            4 -> {
                val sink = holder as EmitSink
                val bundle = value as ComponentBundle
                target as ComponentSelector
                // Forwards the first selected component of the bundle, if any.
                val selected = (bundle.components as Iterable<*>)
                    .firstOrNull { (it as Component) is SelectedComponent } as? SelectedComponent
                if (selected != null) sink.emit(selected)
            }

            5 -> {
                val sink = holder as EmitSink
                val counter = target as IntCell
                val index = counter.value
                counter.value = index + 1
                // The counter advances before the check. After Int.MAX_VALUE is emitted it wraps
                // to Int.MIN_VALUE, so the next value throws.
                if (index < 0) throw ArithmeticException("Index overflow has happened")
                sink.emit(IndexedValue(index, value))
            }

            else -> {
                // Any other kind reads the emitted value as a count for startEmitOnce.
                startEmitOnce((value as Number).toInt())
            }
        }
    }
}
