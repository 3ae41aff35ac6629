package app.nav

import android.app.Activity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import kiosk.KioskManager
import kotlinx.coroutines.CoroutineScope
import settings.SettingsRepository
import ui.setup.SetupViewModel
import ui.setup.setupScreen

/**
 * Navigation destination content for the setup screen.
 *
 * @property activity The current Android activity, passed to the setup screen callbacks.
 * @property scope The coroutine scope of the main host.
 * @property settingsRepository The persistent local settings storage.
 * @property navController The primary stack navigator used to process route changes.
 * @property kioskManager The kiosk controller passed to the setup screen callbacks.
 * @property state The reactive Compose state holder shared with the other destinations.
 */
class MainNavHostContent(
    val activity: Activity,
    val scope: CoroutineScope,
    val settingsRepository: SettingsRepository,
    val navController: NavHostController,
    val kioskManager: KioskManager,
    val state: MutableState<String>
) {

    /**
     * Composes the setup screen and binds its callback parameters.
     *
     * Each callback is remembered for as long as the values it captures stay the same.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // viewModel() resolves against the current back stack entry inside a NavHost, so this
        // SetupViewModel lives as long as the setup entry stays on the stack.
        val viewModel: SetupViewModel = viewModel()
        val onTestUrl = remember(activity) { ActionHandler(activity, 0) }
        // The invoke parameter `scope` shadows the property, so `this.scope` is needed here to
        // pass the host's CoroutineScope rather than the AnimatedContentScope.
        val onStartKiosk = remember(this.scope, settingsRepository, navController) {
            KioskExitAction(this.scope, settingsRepository, navController, state)
        }
        // The four actions differ only in their index, 0 to 3; each is rebuilt when kioskManager
        // or activity changes.
        val firstKioskAction = remember(kioskManager, activity) { KioskActivityAction(kioskManager, activity, 0) }
        val secondKioskAction = remember(kioskManager, activity) { KioskActivityAction(kioskManager, activity, 1) }
        val thirdKioskAction = remember(kioskManager, activity) { KioskActivityAction(kioskManager, activity, 2) }
        val fourthKioskAction = remember(kioskManager, activity) { KioskActivityAction(kioskManager, activity, 3) }

        setupScreen(
            viewModel,
            onTestUrl,
            onStartKiosk,
            firstKioskAction,
            secondKioskAction,
            thirdKioskAction,
            fourthKioskAction
        )
    }
}
