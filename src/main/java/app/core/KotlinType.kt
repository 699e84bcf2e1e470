/*
 * Defines equality and hashing for types: two types are equal when their nullability matches and
 * their type constructors pass an argument comparison. The hash is computed once and cached.
 */
package app.core

abstract class KotlinType : Annotated, KotlinTypeMarker {

    final override fun getAnnotations(): AnnotationSet = AnnotationUtils.fromDeclaration(getDeclaration())

    // 缓存 hashCode
    @JvmField
    var cachedHashCode: Int = 0

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KotlinType) return false

        return isNullable() == other.isNullable() &&
                AppUtils.areArgumentsEqual(
                    TypeContext.EMPTY,
                    getTypeConstructor(),
                    other.getTypeConstructor()
                )
    }

    final override fun hashCode(): Int {
        // Zero means not yet computed, so a type whose hash comes out as zero is recomputed on
        // each call.
        if (cachedHashCode != 0) return cachedHashCode

        var result: Int
        if (TypeUtils.isError(this)) {
            result = super.hashCode() // 交给系统的默认实现
        } else {
            result = getKeyType().hashCode()
            result = 31 * result
            // Example: a key type hash of 5 and an arguments hash of 2 give 31*5 = 155, then
            // 31*(155+2) = 4867, and a nullable type adds 1 for 4868.
            result = 31 * (result + getArguments().hashCode())
            result += if (isNullable()) 1 else 0
        }

        cachedHashCode = result
        return result
    }

    abstract fun getArguments(): List<*>

    abstract fun getDeclaration(): Declaration

    abstract fun getSupertypeScope(): MemberScope

    abstract fun getKeyType(): KeyType

    abstract fun getTypeConstructor(): TypeConstructor

    abstract fun isNullable(): Boolean

    abstract fun withOptions(options: TypeOptions): KotlinType
}
