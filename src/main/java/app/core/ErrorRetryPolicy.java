/*
 * Treats RetryableException as always retryable; every other error is decided by the inherited
 * handleError.
 */
package app.core;

public final class ErrorRetryPolicy extends ErrorHandlerBase {
protected ErrorRetryPolicy() {
  super(null, null);
}

  @Override
  public final boolean shouldRetry(Throwable error) {
    if (error instanceof RetryableException) {
      return true;
    }
    return this.handleError(error);
  }
}
