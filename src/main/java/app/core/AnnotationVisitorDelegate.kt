/*
 * Forwards every annotation-argument callback unchanged to primaryVisitor. When visitEnd arrives,
 * it hands owner the single collected entry of arguments as a NestedAnnotationValue, under this
 * delegate's name.
 */
package app.core

class AnnotationVisitorDelegate(
	val primaryVisitor: AnnotationArgumentSink,
	val owner: AnnotationArgumentSink,
	val name: FlowSource?,
	val arguments: ArrayList<Any?>
) : AnnotationVisitor {
	val visitor: AnnotationVisitor = primaryVisitor

	override fun visitArrayValue(name: FlowSource?) = visitor.visitArrayValue(name)
	override fun visitEnd() {
		// primaryVisitor finishes before arguments is read. single() throws if arguments is empty
		// or holds more than one entry, and the cast throws if that entry is not an
		// AnnotationEntry.
		primaryVisitor.visitEnd()
		owner.putArgument(name, NestedAnnotationValue(arguments.single() as AnnotationEntry))
	}
	override fun visitEnumValue(name: FlowSource?, enumClassId: ClassId, enumEntryName: FlowSource) {
		visitor.visitEnumValue(name, enumClassId, enumEntryName)
	}
	override fun visitNestedAnnotation(classId: ClassId, name: FlowSource?): AnnotationVisitor? = visitor.visitNestedAnnotation(classId, name)
	override fun visitPrimitiveValue(value: Any?, name: FlowSource?) {
		visitor.visitPrimitiveValue(value, name)
	}
	override fun visitValue(name: FlowSource?, value: ConstantValue<*>) {
		visitor.visitValue(name, value)
	}
}
