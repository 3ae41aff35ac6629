/*
 * Decides the start destination once by suspending on the repository's single-value flows; the
 * caller watches destinationState to learn the result.
 */
package app.nav

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.first
import settings.SettingsRepository

/** Picks the first route: "kiosk" with the stored URL once setup is done (stage 2), else "setup". */
class StartupRouteCheck(
    val settingsRepository: SettingsRepository,
    val urlState: MutableState<String>,
    val destinationState: MutableState<String?>
) {
    suspend fun invoke() {
        val config = settingsRepository.kioskConfig.first()
        // Both conditions must hold: stage 2 with a blank table number still goes to setup.
        if (settingsRepository.setupStage.first() == 2 && config.isValid()) {
            // The URL is set before the destination so it is already in place when the kiosk route
            // appears.
            urlState.value = config.buildUrl()
            destinationState.value = "kiosk"
        } else {
            destinationState.value = "setup"
        }
    }
}
