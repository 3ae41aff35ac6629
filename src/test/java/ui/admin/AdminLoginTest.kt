/*
 * Drives the admin screen, opened by a long press from the kiosk. It covers password login with
 * its attempt counter and timed lockout, the button for this app's system settings page, and
 * Cancel back to the kiosk. It also covers unlocking with the device screen lock. openAdmin always
 * starts from the kiosk route, and login enters a password, presses the button, then waits before
 * the result is checked.
 */
package ui.admin

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.provider.Settings
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import app.AppRule
import app.idleFor
import app.startedIntent
import app.webView
import com.nox.noxmobmesa.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdminLoginTest {
    @get:Rule(order = 0)
    val rule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val app = AppRule()

    private fun openAdmin(): MainActivity {
        val activity = app.launchKiosk()
        rule.onRoot().performTouchInput { longClick(Offset(20f, 20f)) }
        rule.onNodeWithText("Acesso Administrativo").assertExists()
        return activity
    }

    private fun login(password: String) {
        // Replacement rather than input, so each call clears the previous password instead of
        // appending to it.
        rule.onNodeWithText("Senha").performTextReplacement(password)
        rule.onNodeWithText("Entrar").performClick()
        // The wait gives each attempt time to settle before the screen is read.
        idleFor(400)
    }

    @Test
    fun wrongPasswordCountsAndTheDefaultOneOpensSetup() {
        val activity = openAdmin()
        login("errada")
        rule.onNodeWithText("Senha incorreta").assertExists()
        // One failure out of five allowed leaves 4.
        rule.onNodeWithText("Tentativas restantes: 4").assertExists()

        login("CHANGE_ME")
        rule.onNodeWithText("Iniciar cardápio").assertExists()
        // A success writes the counter back to 0; the -1 default tells that apart from a key never
        // written.
        assertEquals(0, activity.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).getInt("attempt_count", -1))
    }

    @Test
    fun fiveFailuresLockTheFieldUntilTheLockoutEnds() {
        openAdmin()
        repeat(5) { login("errada") }
        // After five failures none remain.
        rule.onNodeWithText("Tentativas restantes: 0").assertExists()
        // The right password is refused while locked; the message is matched as a substring
        // because its text goes on after the opening parenthesis.
        login("CHANGE_ME")
        rule.onNodeWithText("Acesso bloqueado temporariamente (", substring = true).assertExists()
        rule.onNodeWithText("Senha").assertIsNotEnabled()
        // 31 s runs past the roughly 30 s lockout, after which the field is enabled again.
        idleFor(31_000)
        rule.onNodeWithText("Senha").assertIsEnabled()
    }

    @Test
    fun appSettingsOpenThisAppsPageAndCancelReturnsToTheKiosk() {
        val activity = openAdmin()
        rule.onNodeWithText("Configurações do aplicativo").performClick()
        // The settings page is addressed to this package through a package: URI.
        val started = activity.startedIntent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        assertEquals("package:${activity.packageName}", started.dataString)

        rule.onNodeWithText("Cancelar").performClick()
        rule.onNodeWithText("Acesso Administrativo").assertDoesNotExist()
        // Cancel returns to the kiosk route, where the web view exists.
        assertNotNull(activity.webView())
    }

    @Test
    fun deviceCredentialUnlocksOnlyWithAScreenLock() {
        val activity = openAdmin()
        rule.onNodeWithText("Usar senha do dispositivo").performClick()
        // With no screen lock set, the button only shows this toast.
        assertEquals("Dispositivo sem senha configurada.", ShadowToast.getTextOfLatestToast())

        // Once the keyguard reports a secure device, the same button starts the system credential
        // prompt.
        shadowOf(activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        rule.onNodeWithText("Usar senha do dispositivo").performClick()
        val prompt = activity.startedIntent(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL)
        // Delivering RESULT_OK for that intent back to the activity is what opens the setup form.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, null)
        rule.onNodeWithText("Iniciar cardápio").assertExists()
    }
}
