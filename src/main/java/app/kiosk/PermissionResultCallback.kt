package app.kiosk

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.compose.runtime.MutableState

// Handles location permission results (kind 0) and file chooser results (any other kind)
internal class PermissionResultCallback(
    private val callbackState: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                val permissions = result as Map<String, Boolean>
                val fineGranted = permissions[android.Manifest.permission.ACCESS_FINE_LOCATION] ?: false
                if (fineGranted) {
                    val callback = callbackState.value as ((String) -> Unit)?
                    callback?.invoke(android.Manifest.permission.ACCESS_FINE_LOCATION)
                }
                callbackState.value = null
            }

            else -> {
                val activityResult = result as e.a_2
                val uris = if (activityResult.a == android.app.Activity.RESULT_OK) {
                    WebChromeClient.FileChooserParams.parseResult(
                        activityResult.a,
                        activityResult.b,
                    )
                } else null
                val filePathCallback = callbackState.value as ValueCallback<Array<Uri>?>?
                filePathCallback?.onReceiveValue(uris)
                callbackState.value = null
            }
        }
    }
}
