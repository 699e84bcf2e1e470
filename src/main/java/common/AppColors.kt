/*
 * Defines the paywall's color set and hands it out; appColors returns the same light palette on
 * every call, whatever the system theme.
 */
package common

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The colors the paywall draws with. */
data class AppColors(
    val buttonBackground: Color,
    val surface: Color,
    val accent: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val tabBackground: Color
)

private val lightColors = AppColors(
    buttonBackground = Color(0xFFE8EAF6),
    surface = Color(0xFFFFFFFF),
    accent = Color(0xFF3D5AFE),
    textPrimary = Color(0xFF1A1A1A),
    textSecondary = Color(0xFF757575),
    tabBackground = Color.Transparent
)

/**
 * Nothing here reads composition state, so the result never changes.
 */
@Composable
fun appColors(): AppColors = lightColors
