package app.core

import android.app.Application

/** The running application, set when it starts. */
object AppContext {
    @JvmStatic
    lateinit var application: Application

    @JvmStatic
    fun get(): Application = application
}
