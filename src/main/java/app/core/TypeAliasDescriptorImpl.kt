/*
 * Supplies the fixed parts of a type alias descriptor: it is never inner, external or a value
 * class, and it is its own original and classifier. Its visibility and constructor holder are set
 * at construction. Subclasses provide the underlying and expanded types. accept writes the alias
 * into a StringBuilder through the visitor's renderer, appending typealias, a space, and =
 * followed by the rendered expanded type between the renderer's calls.
 */
package app.core

import kotlin.Unit

abstract class TypeAliasDescriptorImpl protected constructor(
    containingDeclaration: DeclarationDescriptor,
    annotations: Annotations,
    name: FlowSource,
    private val visibilityImpl: DescriptorVisibility
) : AbstractClassifierDescriptor(containingDeclaration, annotations, name, SourceElement.NO_SOURCE),
    TypeAliasDescriptor {
    /**
     * Must be assigned before getDeclaredTypeParameters or a rendering accept runs, or access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var declaredTypeParametersImpl: MutableList<TypeParameterDescriptor?>

    private val constructors = ConstructorsHolder(
        this
    )

    override fun isInner(): Boolean {
        return false
    }

    override fun isInnerAliasOfGeneric(): Boolean {
        return TypeUtils.c(getExpandedType(), TypeAliasInnerCheck(this, 1))
    }

    override fun getOriginal(): TypeAliasDescriptor {
        return this
    }

    override fun getContainingDeclaration(): DeclarationDescriptor {
        return super.getContainingDeclaration()
    }

    override fun getTypeAliasConstructors(): TypeAliasConstructors {
        return constructors
    }

    override fun getVisibility(): DescriptorVisibility {
        return visibilityImpl
    }

    override fun isExternal(): Boolean {
        return false
    }

    override fun getDeclaredTypeParameters(): MutableList<TypeParameterDescriptor?> {
        return declaredTypeParametersImpl
    }

    override fun isValueClass(): Boolean {
        return false
    }

    override fun getClassifierDescriptor(): ClassifierDescriptor {
        return this
    }

    override fun toString(): String {
        // A descriptor named Foo prints as typealias Foo.
        return "typealias " + getName().asString()
    }

    protected abstract fun getExpandedTypeDescriptor(): ExpandedTypeDescriptor

    protected abstract fun getUnderlyingType(): KotlinType

    protected abstract fun getExpandedType(): KotlinType

    override fun accept(
        visitor: DescriptorVisitor,
        data: Any?
    ): Any? {
        val kind = visitor.kind

        // Kind 0 returns null without touching data. Any other kind requires data to be a
        // StringBuilder and the payload a DescriptorRenderer, or it throws ClassCastException, and
        // it returns Unit after appending.
        when (kind) {
            0 -> return null

            else -> {
                val builder = data as StringBuilder
                val renderer = visitor.payload as DescriptorRenderer

                renderer.B(builder, this, null)
                val visibility = visibilityImpl
                renderer.j0(visibility, builder)
                renderer.M(this, builder)
                builder.append(renderer.K("typealias"))
                builder.append(" ")
                renderer.R(this, builder, true)
                renderer.f0(getDeclaredTypeParameters(), builder, false)
                renderer.C(this, builder)
                builder.append(" = ").append(renderer.a0(getExpandedType()))

                return Unit
            }
        }
    }
}
