/*
 * Renders the kiosk error screen inside an AnimatedVisibility block. On each composition it reads
 * the current screen state and builds a new RetryAction, which resets the loading flag and reloads
 * the URL in the WebView held by the shared state.
 */
package app.kiosk

import android.webkit.WebView
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ErrorOverlayContent(
    private val url: String,
    private val screenState: MutableState<ScreenState>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<WebView?>,
) {
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        // Passes the state holders themselves, not their current values, so the retry action
        // writes to the same state the screen reads.
        KioskScreens.errorScreen(
            screenState = screenState.value,
            onRetry = RetryAction(
                url = url,
                loadingState = loadingState,
                errorState = errorState
            )
        )
    }
}
