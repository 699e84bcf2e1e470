package app.core

/**
 * Semantics block that applies a fixed setting (value 0) to its receiver.
 */
object SemanticsConfigurer : LambdaBase(1), Function1<SemanticsScope, Unit> {

    /**
     * A single shared instance, so every use applies the same value 0.
     */
    override fun invoke(scope: SemanticsScope) {
        SemanticsSetters.hide(scope, 0)
    }
}
