/*
 * Checks what the kiosk route does to the device once the activity opens on it. It covers the
 * saved kiosk flag, keep-screen-on, lock task, and the request for the overlay permission. It also
 * covers the status-bar blocker service with its overlay window, and the two corner gestures that
 * open the admin screen. Every test goes through openKiosk, which waits for Compose to settle so
 * that launch-time effects have run before anything is asserted.
 */
package app.nav

import android.content.Context
import android.provider.Settings
import android.view.WindowManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import app.AppRule
import app.idleFor
import app.startedIntent
import com.nox.noxmobmesa.MainActivity
import com.nox.noxmobmesa.device.StatusBarBlockerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class KioskModeTest {
    /**
     * Order 0 makes the compose rule the outer one, so it is set up before AppRule launches the
     * activity and torn down after it; being empty, it launches nothing itself and only finds the
     * Compose content of the activity AppRule starts.
     */
    @get:Rule(order = 0)
    val rule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val app = AppRule()

    private fun openKiosk(): MainActivity {
        // waitForIdle lets launch-time effects such as lock task and the saved flag finish before
        // any test reads them.
        return app.launchKiosk().also { rule.waitForIdle() }
    }

    @Test
    fun kioskRouteLocksTheDeviceAndAsksForTheOverlayPermission() {
        val activity = openKiosk()
        assertTrue(activity.getSharedPreferences("kiosk_prefs", Context.MODE_PRIVATE).getBoolean("kiosk_active", false))
        // The infix and binds tighter than !=, so the flag bit is masked out first and the check
        // passes only when that bit is set.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        // The shadow records whether lock task was started on this activity.
        assertTrue(shadowOf(activity).isLockTask)
        // Without the overlay permission the kiosk sends the user to the system page for it,
        // addressed to this package through a package: URI.
        val overlayPage = activity.startedIntent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        assertEquals("package:${activity.packageName}", overlayPage.dataString)
    }

    @Test
    fun withTheOverlayPermissionTheStatusBarBlockerRuns() {
        // Granted before launch, so the kiosk starts the blocker instead of asking for the
        // permission.
        ShadowSettings.setCanDrawOverlays(true)
        val activity = openKiosk()
        assertEquals(StatusBarBlockerService::class.java.name, shadowOf(activity.application).nextStartedService.component?.className)

        // Robolectric records a started service but does not run it, so the service is built here
        // and create() runs its setup directly.
        val service = Robolectric.buildService(StatusBarBlockerService::class.java).create()
        // The shadow window manager keeps every view added to it, which is how the overlay window
        // becomes visible to the test.
        val windowManager = Shadow.extract<ShadowWindowManagerImpl>(service.get().getSystemService(WindowManager::class.java))
        // A lambda rather than a value, so each call reads the current views and the second read
        // shows what destroy removed.
        val overlays = {
            windowManager.views.map { it.layoutParams as WindowManager.LayoutParams }
                .filter { it.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }
        }
        // While the service lives, exactly one application overlay with a nonzero height must
        // exist.
        assertTrue(overlays().single().height > 0)
        service.destroy()
        assertEquals(0, overlays().size)
    }

    /**
     * Taps at (20, 20) in root coordinates, the top-left corner; with pauseMs the wait comes
     * before every tap, the first one included.
     */
    private fun tapCorner(times: Int, pauseMs: Long = 0) = repeat(times) {
        if (pauseMs > 0) idleFor(pauseMs)
        rule.onRoot().performTouchInput { click(Offset(20f, 20f)) }
    }

    @Test
    fun fiveQuickTapsInTheCornerOpenTheAdminScreen() {
        openKiosk()
        // Five taps 1.5 s apart, then another pause: if spaced taps still counted, the admin
        // screen would already show at the check below.
        tapCorner(5, pauseMs = 1500)
        idleFor(1500)
        // Four quick taps fall one short, and the single tap after the check reaches five and
        // opens the screen.
        tapCorner(4)
        rule.onNodeWithText("Acesso Administrativo").assertDoesNotExist()
        tapCorner(1)
        rule.onNodeWithText("Acesso Administrativo").assertExists()
    }

    @Test
    fun aLongPressInTheCornerOpensTheAdminScreen() {
        openKiosk()
        // A single long press in the same corner is the second way in.
        rule.onRoot().performTouchInput { longClick(Offset(20f, 20f)) }
        rule.onNodeWithText("Acesso Administrativo").assertExists()
    }
}
