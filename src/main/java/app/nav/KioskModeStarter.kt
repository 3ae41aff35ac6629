package app.nav

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.nox.noxmobmesa.device.StatusBarBlockerService
import kiosk.KioskManager

/**
 * Switches the application into kiosk mode.
 *
 * @property kioskManager Provides the context used for the preferences and system services.
 * @property activity The activity that is locked and used to start the overlay service.
 */
class KioskModeStarter(
    val kioskManager: KioskManager,
    val activity: Activity
) {

    /**
     * Executes the kiosk initialization sequence.
     *
     * First, this method writes the active kiosk flag into the `kiosk_prefs`
     * SharedPreferences and lets [KioskManager] prepare the activity. It then starts
     * Lock Task Mode if the device is not already in it. Finally, it checks for the
     * "Display over other apps" permission, starting the [StatusBarBlockerService] if
     * granted, or routing the user to the permission settings screen if missing.
     */
    fun start() {
        // Throws ClassCastException if the manager's context is not a ContextWrapper.
        val contextWrapper = kioskManager.context as ContextWrapper
        // apply() writes asynchronously, so the flag may not be on disk yet when lock task starts.
        contextWrapper.getSharedPreferences("kiosk_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("kiosk_active", true)
            .apply()

        KioskManager.prepareActivity(activity)

        val activityManager = contextWrapper.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The check makes repeated calls to start() harmless when the task is already locked.
        if (!activityManager.isInLockTaskMode) {
            activity.startLockTask()
        }

        // Without the overlay permission the service is not started in this call; a later start()
        // call can start it once the user has granted it.
        if (Settings.canDrawOverlays(activity)) {
            val serviceIntent = Intent(activity, StatusBarBlockerService::class.java)
            activity.startService(serviceIntent)
        } else {
            // The package URI opens the permission page for this app directly.
            activity.startActivity(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${activity.packageName}")
                )
            )
        }
    }
}
