/*
 * Callback that syncs stateHolder's toggled flag with an incoming ToggleStateImpl and runs side
 * effects only when the two differ.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ToggleStateHandler(
	val stateHolder: Scope,
	val anchor: ConfigProvider?,
	val animated: Boolean,
	val dismissOnClick: Boolean,
	val transition: StoreProvider,
	val interactionSource: Monitor,
	val pointerSource: Observer,
	val listener: ValueListener,
	val scope: CoroutineScope,
	val overlay: OverlayRequester
) : LambdaBase(1), Function1<Any?, Any?> {
	override fun invoke(p1: Any?): Any? {
		val state = p1 as ToggleStateImpl
		// Calls carrying a state that already matches do nothing.
		if (stateHolder.isToggled() != state.isToggled()) {
			stateHolder.toggledState.value = state.isToggled()
			if (anchor != null) {
				// Activation needs the holder toggled, animation on and dismissOnClick off; every
				// other combination deactivates instead.
				if (stateHolder.isToggled() && animated && !dismissOnClick) {
					ToggleActions.activate(
						stateHolder,
						interactionSource,
						pointerSource,
						transition,
						anchor
					)
				}
				else {
					ToggleActions.deactivate(stateHolder)
				}
				// When the state is toggled on and a layout exists, revealLayout runs in a new
				// coroutine in scope, so invoke returns without waiting for it.
				if (state.isToggled()) {
					stateHolder.currentLayout()?.let { layout ->
						scope.launch {
							revealLayout(
								overlay,
								transition,
								stateHolder,
								layout,
								pointerSource
							)
						}
					}
				}
			}
			// Turning off always notifies listener with null, whether or not anchor is set.
			if (!state.isToggled()) {
				listener.onValue(null)
			}
		}
		return Unit
	}
}
