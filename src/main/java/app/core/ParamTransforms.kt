/*
 * Exposes SelectorLambda.paramValue as a static field.
 */
package app.core

object ParamTransforms {
    /** The value of each crypto-header param code: SelectorLambda kind 21. */
    @JvmField
    val joinTransform = SelectorLambda.paramValue
}
