package app.core

/** The startup graph: graphicsProvider names the head tasks, whose ids DefaultTaskFactory knows. */
class StartupLambdas : Function0<Array<String>> {
    override fun invoke(): Array<String> = arrayOf("SignatureProfileTask", "UserInfoSyncTask")

    companion object {
        @JvmField
        val graphicsProvider = StartupLambdas()
    }
}
