/*
 * Tests that call the WebView clients directly, without a screen: page errors mapped onto the
 * shared screen state, SSL errors, and the geolocation path with and without the location
 * permission. RecordingLauncher keeps each launch input in a list instead of starting anything, so
 * the tests can check what would have been launched.
 */
package app.kiosk

import android.Manifest
import android.app.Application
import android.net.http.SslError
import android.os.Looper
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Records what it is asked to launch. */
class RecordingLauncher<I> : ActivityResultLauncher<I>() {
    /**
     * Inputs in launch order, one entry per launch call.
     */
    val launched = mutableListOf<I>()
    /**
     * The one-argument launch calls this two-argument form, so calls of both forms are recorded.
     */
    override fun launch(input: I, options: ActivityOptionsCompat?) {
        launched += input
    }
    override fun unregister() {}
    /**
     * Throws if anything asks for the contract.
     */
    override val contract: ActivityResultContract<I, *> get() = throw UnsupportedOperationException()
}

@RunWith(RobolectricTestRunner::class)
class KioskClientsTest {
    private val application = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit builds a new test instance for each method, so every test gets a fresh WebView and
     * fresh states.
     */
    private val webView = WebView(application)
    private val errorFlag = mutableStateOf(false)
    private val screenState = mutableStateOf<ScreenState>(LoadedState)
    /**
     * The client writes these two states; the tests read screenState to see what it decided.
     */
    private val client = KioskWebViewClient(errorFlag, screenState)

    /** Lets Compose see the state writes: a dispatch left queued at the test's end would be lost. */
    @After
    fun deliverStateChanges() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun blankPagesAndSubFrameErrorsLeaveTheScreenAlone() {
        // The sub-frame error uses a host lookup code, which on the main frame would switch the
        // overlay to no connection, as the screen test shows.
        client.onPageStarted(webView, "about:blank", null)
        client.onReceivedError(webView, mainFrameRequest(mainFrame = false), webError(WebViewClient.ERROR_HOST_LOOKUP))
        assertEquals(LoadedState, screenState.value)
    }

    @Test
    fun connectErrorsAndTimeoutsMeanNoConnection() {
        // Each pass resets to LoadingState, so the second code is checked from the same starting
        // state as the first.
        for (code in listOf(WebViewClient.ERROR_CONNECT, WebViewClient.ERROR_TIMEOUT)) {
            screenState.value = LoadingState
            client.onReceivedError(webView, mainFrameRequest(), webError(code))
            assertEquals(NoConnectionState, screenState.value)
        }
    }

    @Test
    fun anErrorOutlivesTheFinishedPageUntilTheNextLoad() {
        client.onPageStarted(webView, MENU_URL, null)
        // The error comes in the middle of a load; the onPageFinished that follows must not
        // replace it.
        client.onReceivedError(webView, mainFrameRequest(), webError(WebViewClient.ERROR_FILE_NOT_FOUND, "404"))
        client.onPageFinished(webView, MENU_URL)
        // assertEquals compares with equals, so this passes only if ErrorState values with the
        // same description are equal.
        assertEquals(ErrorState("404"), screenState.value)
        // A new onPageStarted drops the remembered error, so the next finish shows LoadedState.
        client.onPageStarted(webView, MENU_URL, null)
        client.onPageFinished(webView, MENU_URL)
        assertEquals(LoadedState, screenState.value)
    }

    @Test
    fun sslErrorsCancelTheLoad() {
        var cancelled = false
        // The anonymous handler records cancel; any other handler call keeps its default
        // behaviour.
        val handler = object : SslErrorHandler() {
            override fun cancel() {
                cancelled = true
            }
        }
        // A null SslError is enough for the client to cancel.
        client.onReceivedSslError(webView, handler, null as SslError?)
        assertTrue(cancelled)
    }

    @Test
    fun geolocationIsAnsweredAtOnceWhenLocationIsAlreadyGranted() {
        // With fine location already granted, the client should answer at once, without launching
        // a request or storing anything.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val launcher = RecordingLauncher<Array<String>>()
        val pending = mutableStateOf<Any?>(null)
        // The file chooser launcher and state are only there to fill the constructor.
        val chrome = KioskWebChromeClient(application, launcher, pending, RecordingLauncher(), mutableStateOf(null))
        val answers = GeolocationAnswers()
        chrome.onGeolocationPermissionsShowPrompt("https://restaurante.example", answers)
        // The origin paired with true means the prompt was allowed.
        assertEquals(listOf("https://restaurante.example" to true), answers.answers)
        assertTrue(launcher.launched.isEmpty())
        assertNull(pending.value)
    }

    @Test
    fun aDeniedLocationLeavesThePromptUnansweredAndForgetsIt() {
        val answers = GeolocationAnswers()
        // Starts with an answer already waiting, in the form the client stores before launching a
        // request.
        val pending = mutableStateOf<Any?>(KioskEffect(answers, "https://restaurante.example", 0))
        // The result map says fine location was refused, so the waiting answer is dropped without
        // the page being called back.
        PermissionResultCallback(pending, 0).invoke(mapOf(Manifest.permission.ACCESS_FINE_LOCATION to false))
        assertTrue(answers.answers.isEmpty())
        assertNull(pending.value)
    }
}
