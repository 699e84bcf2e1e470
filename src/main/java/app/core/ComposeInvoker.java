/*
 * A Function2 that re-runs DescriptorUtils.refreshContent with its captured refreshing flag,
 * content callback and masks. The integer it is given is read and discarded.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeInvoker extends BaseLambda implements Function2 {
    public final boolean $isRefreshing;
    public final Function0 $content;
    public final int $$changed;
    public final int $$default;

    public ComposeInvoker(boolean z, Function0 function0, int i, int i2) {
        super(2);
        this.$isRefreshing = z;
        this.$content = function0;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        UiComposer composer = (UiComposer) obj;
        ((Number) obj2).intValue();
        // ORing 1 sets the lowest bit of $$changed before it is passed on, while $$default goes
        // through unchanged.
        DescriptorUtils.refreshContent(this.$isRefreshing, this.$content, composer, this.$$changed | 1, this.$$default);
        return Unit.INSTANCE;
    }
}
