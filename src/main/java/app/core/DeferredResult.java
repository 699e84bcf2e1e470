/*
 * Holds the single outcome of a Callable, run either inline in the constructor or on a shared
 * cached thread pool, and lets listeners subscribe to it. setResult stores a ResultHolder carrying
 * a value or an exception, then posts a ResultDispatcher to the main-looper Handler. A listener
 * added after the outcome exists is called at once on the adding thread if its field is set, and
 * is kept in an insertion-ordered set for later notifySuccess calls.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeferredResult {
  public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
  public final LinkedHashSet failureListeners = new LinkedHashSet(1);
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Null until setResult runs; volatile so a result written on a pool thread is seen by listener
   * registration on other threads.
   */
  public volatile ResultHolder result = null;
  public final LinkedHashSet successListeners = new LinkedHashSet(1);

  public DeferredResult(Callable callable, boolean immediate) {
    if (immediate) {
      try {
        // Runs synchronously; any Throwable, including a failed cast of the returned object,
        // becomes a failed ResultHolder instead of escaping the constructor.
        this.setResult((ResultHolder) callable.call());
      } catch (Throwable throwable) {
        this.setResult(new ResultHolder(throwable));
      }
    } else {
      EXECUTOR.execute(new ExecutorTask(this, callable, 1));
    }
  }

  public final synchronized void addOnFailureListener(ResultListener listener) {
    ResultHolder current = this.result;
    if (current != null && current.exception != null) {
      listener.onResult(current.exception);
    }
    this.failureListeners.add(listener);
  }

  public final synchronized void addOnSuccessListener(ResultListener listener) {
    ResultHolder current = this.result;
    if (current != null && current.value != null) {
      listener.onResult(current.value);
    }
    this.successListeners.add(listener);
  }

  public final synchronized void notifySuccess(Object result) {
    // Iterating a copy keeps a listener that adds another listener on this thread from breaking
    // the loop with a ConcurrentModificationException.
    for (ResultListener listener : new ArrayList<ResultListener>(this.successListeners)) {
      listener.onResult(result);
    }
  }

  public final synchronized void removeOnFailureListener(ResultListener listener) {
    this.failureListeners.remove(listener);
  }

  public final void setResult(ResultHolder result) {
    if (this.result != null) {
      throw new IllegalStateException("A task may only be set once.");
    }
    this.result = result;
    ResultDispatcher runnable = new ResultDispatcher(19, this);
    mainHandler.post(runnable);
  }
}
