/*
 * Predicate that is true when a wrapped value unwraps to a SpanMarker.
 */
package app.core

object SpanPredicate : LambdaBase(1), Function1<WrappedValue, Boolean> {
    override fun invoke(it: WrappedValue): Boolean = it.unwrap() is SpanMarker
}
