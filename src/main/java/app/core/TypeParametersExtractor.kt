/*
 * Returns a declaration's type parameters as a list; non-callable input fails the cast.
 */
package app.core

object TypeParametersExtractor : LambdaBase(1), Function1<Declaration, List<TypeParameterDeclaration>> {
    override fun invoke(p1: Declaration): List<TypeParameterDeclaration> {
        return (p1 as CallableDeclaration).typeParameters.toList()
    }
}
