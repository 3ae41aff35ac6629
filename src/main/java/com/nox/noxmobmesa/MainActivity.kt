/*
 * Entry activity. It builds the kiosk manager and settings repository in onCreate and hands them,
 * along with itself, to the Compose app under the Material theme.
 */
package com.nox.noxmobmesa

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import app.nav.MainApp
import kiosk.KioskManager
import settings.SettingsRepository

/** Launcher and home activity: hosts [MainApp]. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built again on every onCreate, so a configuration change creates new instances that wrap
        // the same preferences.
        val kioskManager = KioskManager(this)
        // The preferences are backed by the application context, not by the activity.
        val settingsRepository = SettingsRepository(application)
        setContent {
            MaterialTheme {
                MainApp(this, kioskManager, settingsRepository)
            }
        }
    }
}
