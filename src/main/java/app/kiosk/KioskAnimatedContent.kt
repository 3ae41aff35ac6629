/*
 * Animated-visibility content lambda that only calls KioskScreens.loadingOverlay.
 */
package app.kiosk

import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedVisibilityScope

internal val KioskAnimatedContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    KioskScreens.loadingOverlay()
}
