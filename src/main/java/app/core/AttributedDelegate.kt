/*
 * Wraps a delegate type with a fixed attribute set, and withDelegate rewraps any replacement
 * delegate with those same attributes.
 */
package app.core

class AttributedDelegate(delegate: AnnotatedSimpleType, private val attributes: TypeAttributeSet) : DelegatingTypeBase(delegate) {

    override fun withDelegate(delegate: AnnotatedSimpleType): DelegatingType = AttributedDelegate(delegate, attributes)

    override fun getAttributes(): TypeAttributeSet = attributes
}
