/*
 * Delivers an activity result to the WebView callback held in callbackState, then clears that
 * state. kind decides how the untyped result is cast, so a result of the wrong type fails with a
 * ClassCastException. Each branch clears the stored callback whatever the outcome.
 */
package app.kiosk

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResult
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
                // A missing entry counts as denied, and only fine location triggers the callback,
                // so a grant of coarse location alone leaves it uncalled.
                val fineGranted = permissions[android.Manifest.permission.ACCESS_FINE_LOCATION] ?: false
                if (fineGranted) {
                    val callback = callbackState.value as ((String) -> Unit)?
                    callback?.invoke(android.Manifest.permission.ACCESS_FINE_LOCATION)
                }
                // The callback is cleared on both grant and denial, so a later result cannot
                // invoke a stale one.
                callbackState.value = null
            }

            else -> {
                val activityResult = result as ActivityResult
                // On cancel or any non-OK code, uris is null.
                val uris = if (activityResult.resultCode == android.app.Activity.RESULT_OK) {
                    WebChromeClient.FileChooserParams.parseResult(
                        activityResult.resultCode,
                        activityResult.data,
                    )
                } else null
                // The null from a cancelled chooser is still delivered, so the page's pending file
                // request always gets an answer.
                val filePathCallback = callbackState.value as ValueCallback<Array<Uri>?>?
                filePathCallback?.onReceiveValue(uris)
                callbackState.value = null
            }
        }
    }
}
