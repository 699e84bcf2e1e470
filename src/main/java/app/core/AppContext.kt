package app.core

import android.app.Application

/** The running application. */
object AppContext {
    @JvmStatic
    lateinit var application: Application

    @JvmStatic
    fun get(): Application = application
}
