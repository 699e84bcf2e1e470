/*
 * Function object that applies an options builder's defaults, then sets NoAnnotations.
 */
package app.core

internal object OptionsConfigurer : (OptionsBuilder) -> Unit {
    override fun invoke(withOptions: OptionsBuilder) {
        withOptions.applyDefaults()
        withOptions.setAnnotations(NoAnnotations)
    }
}
