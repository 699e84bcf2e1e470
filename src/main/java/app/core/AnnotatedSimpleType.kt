package app.core

/**
 * Base simple type that carries annotations; [toString] renders them ahead of the type name,
 * its arguments and the nullability marker.
 */
abstract class AnnotatedSimpleType : SimpleKotlinType(), AnnotationHolder, EnhanceableType {

    /**
     * Delegates to the hook so subclasses return the narrower AnnotatedSimpleType.
     */
    override fun withNullability(nullability: Boolean): SimpleKotlinType =
        withNullabilityImpl(nullability)

    override fun withAttributes(attributes: TypeAttributeSet): SimpleKotlinType =
        withAttributesImpl(attributes)

    /**
     * Implementation hook for [withNullability].
     */
    abstract fun withNullabilityImpl(nullability: Boolean): AnnotatedSimpleType

    /**
     * Implementation hook for [withAttributes].
     */
    abstract fun withAttributesImpl(attributes: TypeAttributeSet): AnnotatedSimpleType

    /**
     * Each annotation is bracketed and followed by a space. Example: one annotation, two
     * arguments, nullable gives "[A] Name<T, U>?".
     */
    override fun toString(): String = buildString {
        for (annotation in annotations) {
            append("[")
            append(TypeRenderer.DEBUG.renderAnnotation(annotation, null))
            append("] ")
        }
        append(renderName())
        if (arguments.isNotEmpty()) {
            append(arguments.joinToString(", ", "<", ">"))
        }
        if (isMarkedNullable) {
            append("?")
        }
    }
}
