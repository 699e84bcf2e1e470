/*
 * Builds the startup task store on a default factory for the application when kind is 1. Any other
 * kind throws IllegalArgumentException.
 */
package app.core

import android.app.Application

/** Lambdas capturing the application; kind 1 is the startup graph's task factory. */
class ApplicationLambda(private val app: Application, private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        1 -> AnchorTaskFactory(DefaultTaskFactory(app))
        else -> throw IllegalArgumentException("kind $kind")
    }
}
