/*
 * Calls a reflected method with a null receiver after checkInstanceCall vets the arguments.
 */
package app.core

import java.lang.reflect.Method

class JavaMethodCaller(
    method: Method
) : ReflectMethodCaller(method, false), CallableInvoker {
  override fun call(args: Array<out Any?>): Any? {
    checkInstanceCall(args)
    return invokeMethod(null, args)
  }
}
