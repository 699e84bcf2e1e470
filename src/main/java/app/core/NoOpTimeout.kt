/*
 * Okio Timeout that ignores deadline and timeout settings, returning itself, and never throws when
 * checked.
 */
package app.core

import java.util.concurrent.TimeUnit
import okio.Timeout

class NoOpTimeout : Timeout() {

	override  fun deadlineNanoTime(duration: Long): Timeout {
		return this
	}
	override  fun throwIfReached() : Unit = Unit
	override  fun timeout(duration: Long, unit: TimeUnit): Timeout {
		return this
	}
}
