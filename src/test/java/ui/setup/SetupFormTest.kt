/*
 * Fills in the setup form's domain and table fields and checks what the start button does. Valid
 * input is normalized before it is saved to the settings preferences and the setup stage is
 * recorded. The kiosk then opens on the HTTPS address built from domain and table. Invalid input
 * shows its message, keeps the button disabled and saves nothing.
 */
package ui.setup

import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.AppRule
import app.webView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SetupFormTest {
    @get:Rule(order = 0)
    val rule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val app = AppRule()

    @Test
    fun validFormSavesTheNormalizedConfigAndOpensTheKiosk() {
        val activity = app.launch()
        // Scheme, capitals and the trailing slash are all accepted and stripped before saving.
        rule.onNodeWithText("Domínio do restaurante").performTextInput("http://Restaurante.Example/")
        // Leading zeros are allowed and dropped, so 008 is saved as 8.
        rule.onNodeWithText("Número da mesa").performTextInput("008")
        listOf("Formato inválido", "Domínio não autorizado", "Entre 1 e 999")
            .forEach { rule.onNodeWithText(it).assertDoesNotExist() }

        // assertIsEnabled comes first, so the click is known to act on an enabled button.
        rule.onNodeWithText("Iniciar cardápio").assertIsEnabled().performClick()
        rule.waitForIdle()
        val settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
        assertEquals("restaurante.example", settings.getString("base_domain", null))
        assertEquals("8", settings.getString("table_number", null))
        // Stage 2 is what a completed form writes.
        assertEquals(2, settings.getInt("setup_stage", 0))
        // The page is opened over https even though http was typed.
        assertEquals("https://restaurante.example/mesa/8", shadowOf(activity.webView()).lastLoadedUrl)
    }

    @Test
    fun invalidFieldsShowTheirMessageAndSaveNothing() {
        val activity = app.launch()
        // The table is valid here, so only the domain errors keep the button disabled.
        rule.onNodeWithText("Número da mesa").performTextInput("5")
        rule.onNodeWithText("Domínio do restaurante").performTextInput("not a domain")
        rule.onNodeWithText("Formato inválido").assertExists()
        // A well-formed domain outside the allowed one gives a different message than a malformed
        // one.
        rule.onNodeWithText("Domínio do restaurante").performTextReplacement("outro.example")
        rule.onNodeWithText("Domínio não autorizado").assertExists()
        // Clicking the disabled button must neither save nor open anything, which the checks at
        // the end confirm.
        rule.onNodeWithText("Iniciar cardápio").assertIsNotEnabled().performClick()

        rule.onNodeWithText("Domínio do restaurante").performTextReplacement("restaurante.example")
        // 0 and 1000 sit just outside the range 1 to 999.
        for (table in listOf("0", "1000")) {
            rule.onNodeWithText("Número da mesa").performTextReplacement(table)
            rule.onNodeWithText("Entre 1 e 999").assertExists()
            rule.onNodeWithText("Iniciar cardápio").assertIsNotEnabled().performClick()
        }
        rule.waitForIdle()
        val settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // base_domain was never written.
        assertFalse(settings.contains("base_domain"))
        assertNull(activity.webView())
    }
}
