/*
 * Casts its argument to ParameterizedType and returns the actual type arguments through
 * ArrayHelper.elementsOf.
 */
package app.core

import java.lang.reflect.ParameterizedType

object TypeArgumentsExtractor : LambdaBase<Any>(1), Function1<Any?, Any> {

    override fun invoke(p1: Any?): Any {
        return ArrayHelper.elementsOf((p1 as ParameterizedType).getActualTypeArguments())
    }
}
