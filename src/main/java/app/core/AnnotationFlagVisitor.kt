/*
 * Sets target.found when any visited annotation's class id equals the flag annotation id, never
 * visiting arguments.
 */
package app.core

class AnnotationFlagVisitor(
    val target: AnnotationFlag,
) : ClassAnnotationVisitor {
    override fun visitAnnotation(classId: ClassIdentifier, source: ElementSource): AnnotationArgsVisitor? {
        if (classId == AnnotationIds.flagAnnotation) target.found = true
        return null
    }

    override fun visitEnd() {}
}
