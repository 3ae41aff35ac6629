/*
 * Checks which route the app opens on and that the back button is ignored there. With no saved
 * setup the activity shows the setup form and has no web view. With a finished setup it opens the
 * kiosk route on the address built from the saved domain and table 7. In both cases a back press
 * keeps the same screen and does not finish the activity.
 */
package app.nav

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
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
class StartAndRouteTest {
    @get:Rule(order = 0)
    val rule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val app = AppRule()

    @Test
    fun freshInstallStartsOnTheSetupFormAndBackChangesNothing() {
        val activity = app.launch()
        rule.onNodeWithText("Iniciar cardápio").assertExists()
        // webView() gives null while no web view exists, so no page is loaded before setup.
        assertNull(activity.webView())

        // Sends back through the dispatcher as the system button would; unless a registered
        // callback consumes it, the activity would finish.
        activity.onBackPressedDispatcher.onBackPressed()
        rule.onNodeWithText("Iniciar cardápio").assertExists()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun finishedSetupStartsOnTheKioskRouteAndBackChangesNothing() {
        val activity = app.launchKiosk()
        rule.waitForIdle()
        assertEquals("https://restaurante.example/mesa/7", shadowOf(activity.webView()).lastLoadedUrl)

        activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForIdle()
        // The loaded address is unchanged, so back did not move the web view elsewhere.
        assertEquals("https://restaurante.example/mesa/7", shadowOf(activity.webView()).lastLoadedUrl)
        assertFalse(activity.isFinishing)
    }
}
