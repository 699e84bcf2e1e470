/*
 * Sets a static field reflectively after checkArguments validates the arguments, passing a null
 * receiver and returning Unit.
 */
package app.core

import java.lang.reflect.Field

class StaticFieldSetter(
    field: Field,
    accessible: Boolean
) : FieldSetterBase(field, accessible, false), MemberCaller {

    override fun call(args: Array<out Any?>): Any? {
        checkArguments(args)
        // Static field: no receiver instance
        (member as Field).set(null, ArrayHelper.valueArgument(args))
        return Unit
    }
}
