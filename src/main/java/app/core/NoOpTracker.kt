/*
 * A tracker named "empty" whose execute ignores every name it receives.
 */
package app.core

public class NoOpTracker : NamedBase("empty") {
    override fun execute(name: String) {
    }
}
