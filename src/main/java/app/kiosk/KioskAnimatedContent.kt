package app.kiosk

import androidx.compose.runtime.Composable
import l.G_2

internal val KioskAnimatedContent: @Composable G_2.() -> Unit = {
    KioskScreens.loadingOverlay()
}
