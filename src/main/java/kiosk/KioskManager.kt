/*
 * Carries the context for kiosk code and offers a static helper that puts an activity's window
 * into full-screen kiosk form.
 */
package kiosk

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Holds the context that kiosk mode works with, and prepares the kiosk activity's window. */
class KioskManager(val context: Context) {
    companion object {
        /** Keeps the screen on and hides the system bars (a swipe shows them for a moment). */
        fun prepareActivity(activity: Activity) {
            // The screen stays awake only while this window is visible, so nothing has to clear
            // the flag later.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            WindowCompat.getInsetsController(activity.window, activity.window.decorView).run {
                // With this behaviour, a swipe shows the bars only briefly and they hide again by
                // themselves, so a guest cannot keep them open.
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                hide(WindowInsetsCompat.Type.systemBars())
            }
        }
    }
}
