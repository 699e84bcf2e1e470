package app.core

/** Suspending block that waits on the holder's lock. */
class ResumeCoroutine(val holder: LockHolder) {
    suspend operator fun invoke(scope: Scope) {
        // This completes only after acquire on the holder's lock returns.
        holder.lock.acquire(null)
    }
}
