/*
 * Each checklist step gets one instance holding its index; invoking it builds that step's settings
 * intent and starts it from the activity.
 */
package app.nav

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import kiosk.KioskManager

/**
 * Opens the system settings screen of one setup step: 0 the home (launcher) app, 1 the screen
 * lock, 2 this app's overlay permission, 3 accessibility.
 */
class KioskActivityAction(
    val kioskManager: KioskManager,
    val activity: Activity,
    val index: Int
) : () -> Unit {
    override fun invoke() {
        val intent = when (index) {
            0 -> Intent(Settings.ACTION_HOME_SETTINGS)
            1 -> Intent(Settings.ACTION_SECURITY_SETTINGS)
            // The package URI opens this app's own overlay permission page instead of the list of
            // all apps.
            2 -> Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
            else -> Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        }
        activity.startActivity(intent)
    }
}
