package com.tordevio.almetra
// TEMPORARY (not to commit)
import android.app.Application
import dagger.hilt.android.HiltAndroidApp
@HiltAndroidApp(Application::class)
class AIChatApplication : Hilt_AIChatApplication() {
    companion object { val startupState = app.core.DescriptorUtils.createState(0); lateinit var instance: Application }
    override fun onCreate() { super.onCreate(); instance = this; app.core.AppContext.application = this }
}
