package app.nav

import android.app.Activity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import kiosk.KioskManager
import app.kiosk.KioskScreens.kioskScreen

/**
 * Navigation destination content for the kiosk screen.
 *
 * It starts kiosk mode through [KioskModeStarter] and shows the kiosk screen with the
 * text currently held in [state].
 *
 * @property kioskManager The kiosk controller passed to the kiosk starter.
 * @property activity The current active activity handle.
 * @property navController The navigation controller allowing the screen to open the
 * "admin" route.
 * @property state The reactive string state whose value is passed to the screen.
 */
class StatusTextContent(
    val kioskManager: KioskManager,
    val activity: Activity,
    val navController: NavHostController,
    val state: MutableState<String>
) {

    /**
     * Composes the kiosk screen and launches the kiosk mode side effect.
     *
     * First, it runs the kiosk mode start sequence via a LaunchedEffect keyed to a
     * stable unit. Then, it reads the value currently held by [state] and forwards it
     * to [kioskScreen].
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Unit as key runs this once each time this destination enters composition, so returning
        // from "admin" runs start() again.
        LaunchedEffect(Unit) {
            KioskModeStarter(kioskManager, activity).start()
        }

        // Reading state.value during composition makes this content recompose whenever the string
        // changes.
        val url = state.value
        // Type 0 makes the callback navigate to the "admin" route.
        val onAdminAccess = remember(navController) { NavCallback(navController, 0) }
        kioskScreen(url, onAdminAccess)
    }
}
