/*
 * One function type serves two call sites, and the kind decides how target and argument are cast,
 * so the target must match the kind or the cast throws.
 */
package app.nav

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Kind 0 opens the URL it is given in a browser, [target] being the activity; any other kind
 * calls [target] as a plain callback (the admin gesture's long press).
 */
class ActionHandler(
    val target: Any?,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(argument: Any?) {
        when (kind) {
            // The argument must be a URL string; ACTION_VIEW leaves the choice of app to the
            // system.
            0 -> (target as Activity).startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(argument as String)))
            else -> (target as () -> Unit).invoke()
        }
    }
}
