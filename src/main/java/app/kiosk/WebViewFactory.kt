/*
 * Builds the WebView for a given Context: it makes the view full size, enables scripts, storage,
 * geolocation and media autoplay, and wires the page and chrome clients to the caller's states and
 * launchers. The clients write into the same MutableState objects passed here, so code observing
 * them sees load status, errors and pending permission or file callbacks. The new view is also
 * published through webViewState, and only then does loading start.
 */
package app.kiosk

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState

/** Creates the kiosk WebView, attaches its clients and loads the URL. */
internal class WebViewFactory(
    private val url: String,
    private val hasErrorState: MutableState<Boolean>,
    private val statusState: MutableState<ScreenState>,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>,
    private val geolocationState: MutableState<Any?>,
    private val fileChooserLauncher: ActivityResultLauncher<Intent>,
    private val fileChooserState: MutableState<Any?>,
    private val webViewState: MutableState<WebView?>,
) : (Context) -> WebView {
    override fun invoke(context: Context): WebView {
        return WebView(context).apply {
            layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            setBackgroundColor(android.graphics.Color.WHITE)

            with(settings) {
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
                mediaPlaybackRequiresUserGesture = false
                // File and content URLs become readable by the page.
                allowFileAccess = true
                allowContentAccess = true
                setGeolocationEnabled(true)
                // This appends to the platform's default agent string instead of replacing it.
                userAgentString = "$userAgentString KioskShell/1.0"
            }

            // hasErrorState is passed in as loadingState: the client sets it to true on main-frame
            // errors and clears it when a page starts.
            webViewClient = KioskWebViewClient(
                loadingState = hasErrorState,
                pageState = statusState,
            )

            // The chrome client shares the launchers and pending-callback states with the result
            // handlers that clear them.
            webChromeClient = KioskWebChromeClient(
                context,
                permissionLauncher,
                geolocationState,
                fileChooserLauncher,
                fileChooserState,
            )

            // The view is published before loadUrl, so the reference exists when the first load
            // callbacks arrive.
            webViewState.value = this
            loadUrl(this@WebViewFactory.url)
        }
    }
}
