/*
 * Maps startup task ids to new task instances, one per call; any other id gives null.
 */
package app.core

import android.app.Application

/** Makes the application's startup task for an id named in the startup graph (StartupLambdas). */
class DefaultTaskFactory(private val app: Application) {
    fun create(taskId: String): StartupTask? = when (taskId) {
        "SignatureProfileTask" -> SignatureProfileTask(app)
        "UserInfoSyncTask" -> UserInfoSyncTask()
        else -> null
    }
}
