/*
 * Reads the current Dimension amount from the animatable config and compares it with the primary,
 * secondary and tertiary levels in that order. Each match picks a different trigger, and no match
 * gives null. The result goes to LevelAnimations with the scale and callback.
 */
package app.core

class ThemeApplyAction(
    private val config: AnimatableValue,
    private val styles: LevelSet,
    private val scale: Float,
    private val callback: StateTrigger
) {
    suspend fun applyTheme() {
        val theme = (config.value() as Dimension).amount
        // If two levels are equal, the first matching branch wins.
        val themeData: StateTrigger? = when {
            Dimension.areEqual(theme, styles.primaryLevel) -> PrimaryTrigger(TriggerDefaults.ORIGIN)
            Dimension.areEqual(theme, styles.secondaryLevel) -> SecondaryTrigger()
            Dimension.areEqual(theme, styles.tertiaryLevel) -> TertiaryTrigger()
            else -> null
        }
        LevelAnimations.animateLevel(config, scale, themeData, callback)
    }
}
