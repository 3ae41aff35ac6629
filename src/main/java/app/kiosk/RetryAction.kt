/*
 * The writes go to MutableStates the screen reads, so a recomposition follows. If no WebView is
 * stored, only the flag changes.
 */
package app.kiosk

import android.webkit.WebView
import androidx.compose.runtime.MutableState

/** Retry action of the error overlay: clears the error flag and loads [url] again. */
internal class RetryAction(
    private val url: String,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<WebView?>,
) : () -> Unit {
    override fun invoke() {
        loadingState.value = false
        errorState.value?.loadUrl(url)
    }
}
