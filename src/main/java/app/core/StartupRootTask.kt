package app.core

/** The group task that several graph heads hang off, so that one start call runs them all. */
class StartupRootTask : StartupTask("inner_start_up_task") {
    override fun execute(name: String) {
    }
}
