package app.core

import kotlinx.coroutines.CoroutineScope

/**
 * Runs a [TapDetectionBlock] over [webViewVisbilityCheck], handing presses to a [PressHandler]
 * and the other callback to a [StateLambdas] bound to [stateFlow].
 */
suspend fun collectStateFlow_(
    webViewVisbilityCheck: GestureInputScope,
    coroutineScope: CoroutineScope,
    n: GestureTarget,
    stateFlowStyle: GestureStyle,
    stateFlow: ObservableState<Any>,
) {
    // One webViewVisbilityCheck feeds both the detection block and its PressScope.
    runInScope(
        TapDetectionBlock(
            webViewVisbilityCheck,
            PressHandler(coroutineScope, n, stateFlowStyle),
            StateLambdas(stateFlow, 4),
            PressScope(webViewVisbilityCheck)
        )
    )
}
