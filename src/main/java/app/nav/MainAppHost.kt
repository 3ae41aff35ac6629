/*
 * Picks the first route asynchronously, then builds the navigation graph. A one-shot effect hands
 * both remembered states to StartupRouteCheck. Until initialDestination holds a route, only a
 * full-screen progress indicator is composed. After that, the NavHost starts at that route, and
 * NavGraphSetup receives the same configuredUrlState, so the destinations share one string state.
 */
package app.nav

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import kiosk.KioskManager
import settings.SettingsRepository
import app.ui.theme.AppColors

/**
 * Root of the app: shows a progress indicator until the start route is known, then
 * hosts the navigation graph.
 */
@Composable
fun MainApp(
    activity: Activity,
    kioskManager: KioskManager,
    settingsRepository: SettingsRepository
) {
    val navController = rememberNavController()
    val coroutineScope = rememberCoroutineScope()
    // Null means the start route is still unknown. Assigning a route recomposes MainApp and moves
    // it past the spinner.
    val initialDestination = remember { mutableStateOf<String?>(null) }
    val configuredUrlState = remember { mutableStateOf("") }

    // Keyed on Unit, so the startup check runs once when MainApp enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(Unit) {
        StartupRouteCheck(settingsRepository, configuredUrlState, initialDestination).invoke()
    }

    val destination = initialDestination.value ?: run {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.primaryContainer),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = Color.White)
        }
        // Returning early skips BackHandler and NavHost, so no graph exists before a start route
        // is set.
        return
    }

    // Always enabled, so every system back press reaches BackPressCallback instead of the default
    // back handling.
    BackHandler(enabled = true, onBack = remember { BackPressCallback() })

    NavHost(
        navController = navController,
        startDestination = destination,
        modifier = Modifier.fillMaxSize(),
        builder = remember(activity, coroutineScope, settingsRepository, navController, kioskManager) {
            // Remembered against its inputs, so the graph builder is not recreated on every
            // recomposition. configuredUrlState is not a key, but it is itself remembered and
            // stays the same object.
            NavGraphSetup(
                activity,
                coroutineScope,
                settingsRepository,
                navController,
                kioskManager,
                configuredUrlState
            )
        }
    )
}
