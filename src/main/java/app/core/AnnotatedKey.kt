/*
 * Wraps an AnnotationSet as a key whose equality and hash come only from that set.
 */
package app.core

class AnnotatedKey(@JvmField val annotations: AnnotationSet) : AnnotationOwner() {
    override fun equals(other: Any?): Boolean {
        if (other !is AnnotatedKey) return false
        return other.annotations == this.annotations
    }

    override fun hashCode(): Int = this.annotations.hashCode()
}
