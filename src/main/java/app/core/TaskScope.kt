package app.core

/** The receiver of compiled suspend lambdas: a coroutine scope. */
typealias TaskScope = kotlinx.coroutines.CoroutineScope
