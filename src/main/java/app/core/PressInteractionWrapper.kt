/*
 * Carries a press so that FlowForwarder can remove its ripple.
 */
package app.core

class PressInteractionWrapper(
    val press: PressStart,
) : UserInteraction
