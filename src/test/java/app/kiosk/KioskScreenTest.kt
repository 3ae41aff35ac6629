/*
 * Robolectric tests that drive the whole kiosk screen through MainActivity: the menu load with its
 * loading, no-connection and error overlays, the location permission round trip and the file
 * chooser result. Page callbacks are fired by hand on the WebView's real clients, taken from its
 * shadow. Permission and chooser results are fed back through the shadow activity in the form the
 * system returns them.
 */
package app.kiosk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.AppRule
import app.webView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Matches what KioskConfig builds from the domain and table 7 that launchKiosk stores.
 */
const val MENU_URL = "https://restaurante.example/mesa/7"

/**
 * A GET request for MENU_URL with no headers; mainFrame decides whether the client treats a
 * failure of it as a page error.
 */
fun mainFrameRequest(mainFrame: Boolean = true) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(MENU_URL)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/**
 * The description defaults to a generic net error; the error screen test passes its own so it can
 * find it on screen.
 */
fun webError(code: Int, description: String = "net::ERR") = object : WebResourceError() {
    override fun getErrorCode() = code
    override fun getDescription() = description
}

/** Records the answers a page's geolocation prompt gets. */
class GeolocationAnswers : GeolocationPermissions.Callback {
    /**
     * One pair per call, holding the origin and allow; retain is dropped.
     */
    val answers = mutableListOf<Pair<String?, Boolean>>()
    override fun invoke(origin: String?, allow: Boolean, retain: Boolean) {
        answers += origin to allow
    }
}

/**
 * Chooser parameters for one image; createIntent yields the GET_CONTENT intent that the chrome
 * client launches.
 */
fun chooserParams() = object : WebChromeClient.FileChooserParams() {
    override fun getMode() = MODE_OPEN
    override fun getAcceptTypes() = arrayOf("image/*")
    override fun isCaptureEnabled() = false
    override fun getTitle() = null
    override fun getFilenameHint() = null
    override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
}

/** parseResult asks the device's WebView package, which Robolectric lacks: the picked file's URI, as it gives. */
@Implements(WebChromeClient.FileChooserParams::class)
class ShadowFileChooserParams {
    /**
     * parseResult is static on FileChooserParams, so the shadow supplies it as a JvmStatic
     * companion member.
     */
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFileChooserParams::class])
class KioskScreenTest {
    /**
     * Order 0 makes this the outer rule around AppRule, so the activity is closed before the
     * Compose rule tears down.
     */
    @get:Rule(order = 0)
    val rule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val app = AppRule()

    private lateinit var activity: Activity
    private lateinit var webView: WebView

    private fun openKiosk() {
        activity = app.launchKiosk()
        // waitForIdle lets the startup route check and the first composition finish, so the
        // WebView exists by the next line.
        rule.waitForIdle()
        webView = activity.webView()!!
    }

    @Test
    fun loadsTheMenuWithOverlaysAndRetry() {
        openKiosk()
        // The shadow's lastLoadedUrl records the latest loadUrl call.
        assertEquals(MENU_URL, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        // Only the suffix is checked; the part before it comes from the default user agent.
        assertTrue(webView.settings.userAgentString.endsWith(" KioskShell/1.0"))
        val client = shadowOf(webView).webViewClient
        // The loading overlay is already showing before any page callback.
        rule.onNodeWithText("Carregando...").assertExists()
        client.onPageStarted(webView, MENU_URL, null)
        client.onPageFinished(webView, MENU_URL)
        rule.onNodeWithText("Carregando...").assertDoesNotExist()

        // A host lookup failure on the main frame maps to the no-connection overlay.
        client.onReceivedError(webView, mainFrameRequest(), webError(WebViewClient.ERROR_HOST_LOOKUP))
        rule.onNodeWithText("Sem conexão").assertExists()
        // A bad URL maps to the generic error overlay, which shows the error's description.
        client.onReceivedError(webView, mainFrameRequest(), webError(WebViewClient.ERROR_BAD_URL, "URL ruim"))
        rule.onNodeWithText("Erro ao carregar").assertExists()
        rule.onNodeWithText("URL ruim").assertExists()
        // Besides the overlay, the error also loaded about:blank into the WebView.
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)

        // Retry loads MENU_URL again; the error overlay stays until onPageStarted switches the
        // screen back to loading.
        rule.onNodeWithText("Tentar novamente").performClick()
        assertEquals(MENU_URL, shadowOf(webView).lastLoadedUrl)
        client.onPageStarted(webView, MENU_URL, null)
        rule.onNodeWithText("Carregando...").assertExists()
        rule.onNodeWithText("Erro ao carregar").assertDoesNotExist()
    }

    @Test
    fun geolocationIsGrantedOnceThePermissionIsGranted() {
        openKiosk()
        // The startup request from InitialLaunchEffect is answered first, as denied, so the
        // permission stays ungranted.
        answerPermissionRequest(PackageManager.PERMISSION_DENIED)
        val answers = GeolocationAnswers()
        // Without the permission, the prompt's answer is stored and a new request is launched, so
        // the page gets no answer yet.
        shadowOf(webView).webChromeClient.onGeolocationPermissionsShowPrompt("https://restaurante.example", answers)
        assertEquals(emptyList<Any>(), answers.answers)

        // Granting on the shadow application before sending the result lets the later permission
        // check see it.
        shadowOf(activity.application).grantPermissions(*LOCATION_PERMISSIONS)
        // The granted result makes the stored prompt get answered with allow.
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED)
        assertEquals(listOf("https://restaurante.example" to true), answers.answers)
    }

    /** Answers the pending location permission request as the system's permission screen does. */
    private fun answerPermissionRequest(result: Int) {
        // The next activity started for a result must be the system permission request naming both
        // location permissions.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertArrayEquals(LOCATION_PERMISSIONS, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
        val answer = Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, LOCATION_PERMISSIONS)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(2) { result })
        // Sent as RESULT_OK with the names and results arrays, the form a multiple-permissions
        // contract parses.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer)
    }

    @Test
    fun fileChooserGetsThePickedFileOrNull() {
        openKiosk()
        val chrome = shadowOf(webView).webChromeClient
        val picked = mutableListOf<Array<Uri>?>()
        // Records every value the chooser callback receives, null included.
        val callback = ValueCallback<Array<Uri>?> { picked += it }
        // Any content URI will do; the shadow parseResult hands it back unchanged.
        val file = Uri.parse("content://media/42")

        // First request, answered with RESULT_OK and the file's URI as data.
        chrome.onShowFileChooser(webView, callback, chooserParams())
        var started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(file))
        // A second request with the same callback, then cancelled with no data.
        chrome.onShowFileChooser(webView, callback, chooserParams())
        started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)

        // Exactly one answer per request, in order: the file, then null.
        assertArrayEquals(arrayOf(file), picked[0])
        assertNull(picked[1])
        assertEquals(2, picked.size)
    }
}
