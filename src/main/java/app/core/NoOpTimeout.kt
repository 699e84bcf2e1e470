package app.core

import java.util.concurrent.TimeUnit

/**
 * A Timeout that never expires: setters return this unchanged, and throwIfReached never throws.
 */
class NoOpTimeout : Timeout() {

	override  fun deadline(duration: Long): Timeout {
		return this
	}
	override  fun throwIfReached() : Unit = Unit
	override  fun timeout(duration: Long, unit: TimeUnit): Timeout {
		return this
	}
}
