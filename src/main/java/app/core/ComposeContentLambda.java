/*
 * A composable content lambda that captures fifteen values. When invoked with a composer and
 * change flags, it emits a layout wrapping a ComposeContentBody built from those captures. The
 * whole group is skipped when the flags show no change and the composer allows skipping.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeContentLambda extends BaseLambda implements Function2 {
    public final long $modifier;
    public final Function0 $startIcon;
    public final FlowCollector2 $startIconPainter;
    public final int $startIconSize;
    public final PremiumPanelState $startPadding;
    public final PanelHost $scope;
    public final Function1 $placement;
    public final SheetDragState $anchoredDraggableState;
    public final long $measure;
    public final long $content;
    public final float $contentPadding;
    public final Function2 $cornerRadius;
    public final ComposeModifierFn $borderWidth;
    public final int $pointerDelaySeconds;
    public final PanelShape $borderColor;

    /**
     * Each argument is stored in the field at the same position, whatever the field's name. For
     * example, $startIcon receives the DismissAction and $placement receives the
     * SheetStateCallback, so pass values by position.
     */
    public ComposeContentLambda(long j, DismissAction dismissAction, FlowCollector2 flowCollector2, int i, PremiumPanelState premiumPanelState, PanelHost panelHost, SheetStateCallback sheetStateCallback, SheetDragState sheetDragState, long j2, long j3, float f, Function2 function2, ComposeModifierFn composeModifierFn, int i2, PanelShape panelShape) {
        // An arity of 2 matches the Function2 interface.
        super(2);
        this.$modifier = j;
        this.$startIcon = dismissAction;
        this.$startIconPainter = flowCollector2;
        this.$startIconSize = i;
        this.$startPadding = premiumPanelState;
        this.$scope = panelHost;
        this.$placement = sheetStateCallback;
        this.$anchoredDraggableState = sheetDragState;
        this.$measure = j2;
        this.$content = j3;
        this.$contentPadding = f;
        this.$cornerRadius = function2;
        this.$borderWidth = composeModifierFn;
        this.$pointerDelaySeconds = i2;
        this.$borderColor = panelShape;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        UiComposer composer = (UiComposer) obj;
        UiComposerImpl composerImpl;
        // Skipping needs the masked flags to equal exactly 2 and the composer to report
        // isSkipping. For example, flags 6 give 6 & 11 = 2 and can skip, while flags 3 or 10 stay
        // 3 or 10 and recompose.
        if ((((Number) obj2).intValue() & 11) == 2 && (composerImpl = (UiComposerImpl) composer).isSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            TraceMarker marker = ComposeTrace.marker;
            // The body object is handed to LambdaFactory.remember with the fixed key 574030426.
            // The trailing 3078 and 6 are passed through as the call's flag arguments.
            androidx.compose.foundation.layout.a.a(androidx.compose.foundation.layout.c.d(PremiumBorderShape.modifier), null, false,
                    LambdaFactory.remember(composer, 574030426, new ComposeContentBody(this.$modifier, this.$startIcon, this.$startIconPainter, this.$startIconSize, this.$startPadding, this.$scope, this.$placement, this.$anchoredDraggableState, this.$measure, this.$content, this.$contentPadding, this.$cornerRadius, this.$borderWidth, this.$pointerDelaySeconds, this.$borderColor)), composer, 3078, 6);
        }
        // The result is always Unit; the work is done on the composer.
        return Unit.INSTANCE;
    }
}
