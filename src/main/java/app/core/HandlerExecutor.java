/*
 * An Executor with two modes. Mode 0 posts each runnable to the handler held by a
 * HashTableBuilder. Any other mode wraps the runnable in a RunnableWrapper with code 19 and hands
 * it to another Executor.
 */
package app.core;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final int mode;
    public final Object target;

    public HandlerExecutor(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            // target must match the mode, a HashTableBuilder for 0 and an Executor otherwise, or
            // the cast throws ClassCastException.
            case 0:
                ((Handler) ((HashTableBuilder) target).handler).post(runnable);
                return;
            default:
                ((Executor) target).execute(new RunnableWrapper(19, runnable));
                return;
        }
    }
}
