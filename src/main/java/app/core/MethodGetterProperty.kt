/*
 * Names a getter-backed property by the getter's method signature.
 */
package app.core

import java.lang.reflect.Method

class MethodGetterProperty(val getter: Method, val setter: Method?) :
    PropertySignature() {

    override val propertyName: String
        get() = AppUtils.getMethodSignature(getter)

}
