/*
 * Walks the setup checklist of four device requirements: a screen lock, this app as default home,
 * the overlay permission and the accessibility service. Each pending step's button must open its
 * system settings page. Every requirement is then met directly through Robolectric shadows and
 * secure settings. The checklist should reflect this only after the activity passes through a
 * resume, when all four read OK, the completion message shows and the buttons are gone.
 */
package ui.setup

import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import app.AppRule
import com.nox.noxmobmesa.MainActivity
import com.nox.noxmobmesa.device.KioskAccessibilityService
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SetupChecklistTest {
    @get:Rule(order = 0)
    val rule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val app = AppRule()

    @Test
    fun pendingStepsOpenTheirSettingsAndTurnOkOnResume() {
        val activity = app.launch()
        // A fresh install meets none of the four requirements.
        rule.onAllNodesWithText("PENDENTE").assertCountEquals(4)
        val buttons = listOf("Configurar Senha", "Definir Padrão", "Conceder Permissão", "Ativar Serviço")
        val opened = buttons.map {
            rule.onNodeWithText(it).performClick()
            // Each click is paired with the intent it started, in button order, so the list below
            // follows the same order.
            shadowOf(activity).nextStartedActivity
        }
        assertEquals(
            listOf(
                Settings.ACTION_SECURITY_SETTINGS, Settings.ACTION_HOME_SETTINGS,
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_ACCESSIBILITY_SETTINGS
            ),
            opened.map { it.action }
        )
        // Index 2 is the overlay step, whose page is addressed to this package.
        assertEquals("package:${activity.packageName}", opened[2].dataString)

        shadowOf(activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        // Registers MainActivity as the preferred handler for the home intent, making it the
        // default launcher.
        val home = IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME) }
        @Suppress("DEPRECATION")
        activity.packageManager.addPreferredActivity(
            home, IntentFilter.MATCH_CATEGORY_EMPTY, null, ComponentName(activity, MainActivity::class.java)
        )
        ShadowSettings.setCanDrawOverlays(true)
        // The enabled list takes package/class component names, here naming
        // KioskAccessibilityService in this package.
        Settings.Secure.putInt(activity.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        Settings.Secure.putString(
            activity.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "${activity.packageName}/${KioskAccessibilityService::class.java.name}"
        )
        // All conditions now hold, but the screen still shows its earlier result, so the checks
        // are not rerun while the screen stays resumed.
        rule.onAllNodesWithText("OK").assertCountEquals(0)
        rule.onNodeWithText("Configuração Concluída.").assertDoesNotExist()

        // Stepping down to STARTED first makes the move to RESUMED a real resume; asking for
        // RESUMED while already resumed would do nothing.
        app.scenario.moveToState(Lifecycle.State.STARTED)
        app.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.onAllNodesWithText("OK").assertCountEquals(4)
        rule.onNodeWithText("Configuração Concluída.").assertExists()
        buttons.forEach { rule.onNodeWithText(it).assertDoesNotExist() }
    }
}
