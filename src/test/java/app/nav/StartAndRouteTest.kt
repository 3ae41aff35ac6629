package app.nav

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.launchApp
import app.storeFinishedSetup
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
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun freshInstallStartsOnTheSetupFormAndBackChangesNothing() {
        val activity = launchApp()
        rule.onNodeWithText("Iniciar kiosco").assertExists()
        assertNull(activity.webView())

        activity.onBackPressedDispatcher.onBackPressed()
        rule.onNodeWithText("Iniciar kiosco").assertExists()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun finishedSetupStartsOnTheKioskRouteAndBackChangesNothing() {
        storeFinishedSetup()
        val activity = launchApp()
        rule.waitForIdle()
        assertEquals("https://restaurante.example/mesa/7", shadowOf(activity.webView()).lastLoadedUrl)

        activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForIdle()
        assertEquals("https://restaurante.example/mesa/7", shadowOf(activity.webView()).lastLoadedUrl)
        assertFalse(activity.isFinishing)
    }
}
