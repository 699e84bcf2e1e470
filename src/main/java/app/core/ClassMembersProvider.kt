/*
 * Computes member data for owner according to kind. Kind 1 gives a set of nested class names read
 * from the reflected class, kind 0 gives a map of enum-constant fields keyed by name, and any
 * other kind gives the union of memberNames and additionalNames.
 */
package app.core

class ClassMembersProvider(
	val owner: ClassMembersOwner,
	val kind: Int
) : LambdaBase(0), Function0<Any?> {
	private fun computeSet(): Set<*> =
		owner.memberNames() + (owner.additionalNames() as Iterable<*>)
	override fun invoke(): Any? =
		when (kind) {
			1 -> {
				val declaredClasses = (owner.reflectClass as ReflectedClass).klass.declaredClasses
				// mapNotNull drops classes the mapper turns into null, and toSet removes duplicate
				// names.
				declaredClasses.asSequence()
					.filterNot(NestedClassFilter)
					.mapNotNull(NestedClassNameMapper)
					.toList()
					.toSet()
			}
			0 -> ((owner.reflectClass as ReflectedClass).fields() as Iterable<*>)
				.filter { (it as ReflectedField).member.isEnumConstant }
				.associateBy { (it as ReflectedField).name() }
			else -> computeSet()
		}
}
