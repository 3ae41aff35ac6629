/*
 * Shaped as a LaunchedEffect block: when it runs, it asks for fine and coarse location together,
 * and the answer arrives through the launcher's own result callback.
 */
package app.kiosk

import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.CoroutineScope

/** The kiosk screen's startup request for the location permissions that the menu page may use. */
internal class InitialLaunchEffect(
    private val launcher: ActivityResultLauncher<Array<String>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        launcher.launch(LOCATION_PERMISSIONS)
    }
}
