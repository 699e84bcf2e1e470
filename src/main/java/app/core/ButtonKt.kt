/*
 * Provides a Button composable that installs the shared defaultColors theme through
 * LocalButtonTheme and draws ButtonSurface with the given click handler, modifier, enabled flag,
 * shape, color and content.
 */
package app.core

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

/**
 * RoundedCornerShape(50) rounds each corner by 50 percent, so buttons get fully rounded ends.
 */
val defaultShape = RoundedCornerShape(50)

/**
 * Created once at file level, so every Button shares this one theme instance.
 */
val defaultColors =  ButtonTheme()

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = defaultShape,
    color: Long = AppColors.current().buttonColor(),
    content: ButtonContent
) {
    // Always provides defaultColors, so inside the button content it replaces any LocalButtonTheme
    // set further up.
    CompositionLocalProvider(LocalButtonTheme provides defaultColors) {
        ButtonSurface(
            onClick,
            modifier,
            enabled,
            shape,
            color,
            content
        )
    }
}
