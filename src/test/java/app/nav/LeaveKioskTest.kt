/*
 * Follows an admin leaving kiosk mode and coming back. A long press in the corner and the default
 * password lead to the setup form. That form must show the saved domain and table, with lock task
 * off, the status-bar blocker stopped and the kiosk flag cleared. Pressing the start button must
 * then load the kiosk address again and restart lock task.
 */
package app.nav

import android.content.Context
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import app.AppRule
import app.idleFor
import app.webView
import com.nox.noxmobmesa.device.StatusBarBlockerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class LeaveKioskTest {
    @get:Rule(order = 0)
    val rule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val app = AppRule()

    @Test
    fun adminLoginLeavesKioskModeForTheSetupAndStartReturns() {
        // The overlay permission is granted so the kiosk starts the blocker, which gives the later
        // stop something to record.
        ShadowSettings.setCanDrawOverlays(true)
        val activity = app.launchKiosk()
        rule.onRoot().performTouchInput { longClick(Offset(20f, 20f)) }
        // The default password, accepted while no password hash is stored.
        rule.onNodeWithText("Senha").performTextInput("CHANGE_ME")
        rule.onNodeWithText("Entrar").performClick()
        // Gives the login attempt time to finish before the next screen is checked.
        idleFor(400)

        // The setup form comes back filled with the saved domain and table 7.
        rule.onNodeWithText("restaurante.example").assertExists()
        rule.onNodeWithText("7").assertExists()
        assertFalse(shadowOf(activity).isLockTask)
        // nextStoppedService returns the intent of the service the application stopped.
        val stopped = shadowOf(activity.application).nextStoppedService
        assertEquals(StatusBarBlockerService::class.java.name, stopped.component?.className)
        // The default is true, so the assert passes only when the flag was written as false.
        assertFalse(activity.getSharedPreferences("kiosk_prefs", Context.MODE_PRIVATE).getBoolean("kiosk_active", true))

        rule.onNodeWithText("Iniciar cardápio").performClick()
        rule.waitForIdle()
        assertEquals("https://restaurante.example/mesa/7", shadowOf(activity.webView()).lastLoadedUrl)
        // Starting again re-enters lock task, as on first launch.
        assertTrue(shadowOf(activity).isLockTask)
    }
}
