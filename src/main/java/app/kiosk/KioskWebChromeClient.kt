/*
 * Connects the WebView's geolocation and file prompts to activity result launchers. Each request
 * first stores what must answer the page in a MutableState owned by the screen, then launches. The
 * launcher's result handler later reads that state to answer the page. The location permission
 * array is shared with the startup request and with the tests.
 */
package app.kiosk

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

internal val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
)

/**
 * Answers the page's geolocation prompts and file chooser requests through the screen's
 * activity result launchers; PermissionResultCallback hands their results back.
 */
internal class KioskWebChromeClient(
    private val context: Context,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>,
    private val pendingGeolocation: MutableState<Any?>,
    private val fileChooserLauncher: ActivityResultLauncher<Intent>,
    private val pendingFilePath: MutableState<Any?>,
) : WebChromeClient() {
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?,
    ) {
        // The answer object is built on both paths; invoking it with null allows the origin, which
        // is the pair the prompt tests record.
        val grant = KioskEffect(callback, origin, 0)
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            grant(null)
        } else {
            // Only one prompt waits at a time: a newer prompt replaces the stored answer before
            // the request is launched.
            pendingGeolocation.value = grant
            permissionLauncher.launch(LOCATION_PERMISSIONS)
        }
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?,
    ): Boolean {
        // The callback is stored before launching so the result handler can find it; returning
        // true tells WebView that the app will call it back.
        pendingFilePath.value = filePathCallback
        fileChooserLauncher.launch(fileChooserParams!!.createIntent())
        return true
    }
}
