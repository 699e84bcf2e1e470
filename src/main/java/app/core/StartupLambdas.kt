/*
 * invoke marks UserInfoSyncTask as pending in TaskRegistry before naming the two head tasks. Each
 * call adds it again.
 */
package app.core

/** The startup graph: headTasks names the head tasks, whose ids DefaultTaskFactory knows. */
class StartupLambdas : Function0<Array<String>> {
    override fun invoke(): Array<String> {
        // Home reads the restored session as it starts (the paywall-at-start rule): the start waits for the restore.
        TaskRegistry.pending.add("UserInfoSyncTask")
        return arrayOf("SignatureProfileTask", "UserInfoSyncTask")
    }

    companion object {
        @JvmField
        val headTasks = StartupLambdas()
    }
}
