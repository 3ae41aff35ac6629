/*
 * One function object serves two unrelated callers, selected by kind. target and extra are untyped
 * and are cast per kind at invoke time, so a mismatched pair fails there with a
 * ClassCastException. The argument passed to invoke is ignored in both branches.
 */
package app.kiosk

import android.webkit.GeolocationPermissions
import androidx.lifecycle.LifecycleOwner
import app.effects.ObserverDisposeResult
import app.lifecycle.KioskLifecycleObserver
import ui.setup.SetupViewModel

/**
 * Kind 0 grants a pending geolocation request; any other kind registers a lifecycle
 * observer for a DisposableEffect and returns its dispose result.
 */
internal class KioskEffect(
    private val target: Any?,
    private val extra: Any?,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(argument: Any?): Any {
        return when (kind) {
            0 -> {
                // extra is the origin, allow is true and retain is false, so the grant is not
                // stored for later requests from that origin.
                val callback = target as GeolocationPermissions.Callback?
                callback?.invoke(extra as String?, true, false)
                Unit
            }

            else -> {
                val observer = KioskLifecycleObserver(extra as SetupViewModel, 2)
                val owner = target as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                // The owner and the observer are returned together, so the effect's dispose result
                // refers to the exact observer added here.
                ObserverDisposeResult(owner, observer, 4)
            }
        }
    }
}
