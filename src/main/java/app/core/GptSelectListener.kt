/*
 * Callback contract the GPT picker uses to report the chosen model.
 */
package app.core

/** Told which GPT model the home screen's panel picked (0 GPT-3.5, 1 GPT-4) and whether the pick needs a plan. */
interface GptSelectListener {
    fun onGptModelSelected(type: Int, isPaid: Boolean)
}
