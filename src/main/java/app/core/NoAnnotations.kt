package app.core

/** The empty qualifier set passed to Moshi.adapter(type, annotations, fieldName). */
object NoAnnotations {
    @JvmField
    val EMPTY: Set<Annotation> = emptySet()
}
