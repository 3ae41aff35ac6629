/*
 * Maps WebView load callbacks onto two shared Compose states: a boolean flag and the ScreenState
 * shown to the user. Starting a page clears the flag and shows LoadingState. A main-frame error
 * sets the flag, picks NoConnectionState or ErrorState and swaps the page for about:blank.
 * Finishing reports LoadedState only while the flag is clear, and every event for about:blank is
 * ignored.
 */
package app.kiosk

import android.graphics.Bitmap
import android.net.http.SslError
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

/** Tracks page loading and error state of the kiosk WebView. */
internal class KioskWebViewClient(
    private val loadingState: MutableState<Boolean>,
    private val pageState: MutableState<ScreenState>,
) : WebViewClient() {
    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?,
    ) {
        // The early return matters because the blank page is loaded right after an error; without
        // it, its start event would reset the error screen to LoadingState.
        if (url == "about:blank") return
        loadingState.value = false
        pageState.value = LoadingState
    }

    override fun onPageFinished(
        view: WebView?,
        url: String?,
    ) {
        if (url == "about:blank") return
        // For example, after a DNS failure sets the flag to true, a later finish event for that
        // URL leaves NoConnectionState in place.
        if (loadingState.value == false) {
            pageState.value = LoadedState
        }
        // Polyfill navigator.permissions.query so that it always reports 'granted'
        view?.evaluateJavascript(
            """(function() {
    if (!navigator.permissions) navigator.permissions = {};
    if (!navigator.permissions.query) {
        navigator.permissions.query = function(desc) {
            return Promise.resolve({ state: 'granted', onchange: null });
        };
    }
})();""",
            null,
        )
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean = false // Allow all navigation inside WebView

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        val description = error?.description
        val errorCode = error?.errorCode
        Log.e("KioskWeb", "Error: $description (code: $errorCode)")
        // Failures of subresources are only logged; only a main-document failure changes the
        // screen state.
        if (request?.isForMainFrame == true) {
            loadingState.value = true
            // Host lookup, connect and timeout codes count as no connection. Any other code, or a
            // null error, becomes ErrorState with the description or a fixed fallback.
            pageState.value =
                if (error?.errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                    error?.errorCode == WebViewClient.ERROR_CONNECT ||
                    error?.errorCode == WebViewClient.ERROR_TIMEOUT
                ) {
                    NoConnectionState
                } else {
                    ErrorState(
                        error?.description?.toString() ?: "Erro desconhecido",
                    )
                }
            // Loading about:blank replaces the failed page; its callbacks return early above, so
            // the state set here stays.
            view?.loadUrl("about:blank")
        }
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?,
    ) {
        // Log the SSL error and refuse to load the page
        Log.w("KioskWeb", "SSL Error: $error")
        // Only the request is cancelled here; this callback sets no screen state.
        handler?.cancel()
    }
}
