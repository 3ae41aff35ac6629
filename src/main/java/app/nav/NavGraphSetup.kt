/*
 * Builds the navigation graph as a function object handed to the NavHost builder. Each route's
 * content object is created once per graph build and shares the activity, scope, repository,
 * controller and URL state. The route strings must match those the actions pass to navigate.
 */
package app.nav

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import kiosk.KioskManager
import kotlinx.coroutines.CoroutineScope
import settings.SettingsRepository

/** The navigation graph: "setup", "kiosk" and "admin". */
class NavGraphSetup(
    val activity: Activity,
    val scope: CoroutineScope,
    val settingsRepository: SettingsRepository,
    val navController: NavHostController,
    val kioskManager: KioskManager,
    val urlState: MutableState<String>
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) {
        // These are built outside the composable lambdas, so every visit to a route reuses the
        // same object instead of making a new one.
        val setup = MainNavHostContent(activity, scope, settingsRepository, navController, kioskManager, urlState)
        val kiosk = StatusTextContent(kioskManager, activity, navController, urlState)
        val admin = AdminScreenContent(navController, kioskManager, activity)
        // The lambda's receiver is the AnimatedContentScope; it is passed on together with the
        // back stack entry.
        builder.composable("setup") { setup(this, it) }
        builder.composable("kiosk") { kiosk(this, it) }
        builder.composable("admin") { admin(this, it) }
    }
}
