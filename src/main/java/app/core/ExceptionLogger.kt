/*
 * A coroutine exception handler that passes each exception it receives to logger().record. When
 * tag is 0, exceptions are ignored.
 */
package app.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class ExceptionLogger(val tag:Int):CoroutineExceptionHandler, AbstractCoroutineContextElement(
    CoroutineExceptionHandler,) {
    override fun handleException(context:CoroutineContext, exception:Throwable) {

        if (tag != 0) {
            logger().record(exception);
        }
    }
}
