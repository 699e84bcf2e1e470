/*
 * An annotation set with no entries: isEmpty is true, iteration yields nothing, lookup returns
 * null, and hasAnnotation delegates to CloseableUtils.
 */
package app.core

class EmptyAnnotations : AnnotationSet {
    override fun isEmpty(): Boolean = true

    override fun iterator(): Iterator<Nothing> = NoElementsIterator.instance

    override fun findAnnotation(fqName: QualifiedName): Nothing? = null

    override fun toString(): String = "EMPTY"

    override fun hasAnnotation(fqName: QualifiedName) = CloseableUtils.containsAnnotation(this, fqName)
}
