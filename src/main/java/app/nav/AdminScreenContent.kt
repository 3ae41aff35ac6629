package app.nav

import android.app.Activity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ui.admin.AdminScreen
import ui.admin.LoginViewModel
import kiosk.KioskManager

/**
 * Navigation destination content for the administration screen.
 *
 * @property navController The navigation controller used for back navigation and by
 * the exit action.
 * @property kioskManager The kiosk controller passed to the exit action.
 * @property activity The current active activity reference passed to the exit action.
 */
class AdminScreenContent(
    val navController: NavHostController,
    val kioskManager: KioskManager,
    val activity: Activity
) {

    /**
     * Composes the administration screen.
     *
     * It obtains the view model through Compose's viewModel lookup, and binds a back
     * navigation callback and a [KioskExitAction].
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Scoped to the admin back stack entry, so popping this screen discards the view model.
        val viewModel: LoginViewModel = viewModel()
        // Type 1 makes the callback pop the back stack.
        val onBack = remember(navController) { NavCallback(navController, 1) }
        // viewModel is a key, so a new view model instance also yields a new exit action bound to
        // it.
        val onExit = remember(viewModel, kioskManager, activity, navController) {
            KioskExitAction(viewModel, kioskManager, activity, navController)
        }
        AdminScreen(viewModel, onBack, onExit)
    }
}
