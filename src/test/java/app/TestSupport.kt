/*
 * Robolectric helpers shared by the app's tests: a JUnit rule that launches MainActivity,
 * optionally after storing a finished setup, plus helpers that run the main looper, read the
 * intents an activity started and find the WebView in its view tree.
 */
package app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.nox.noxmobmesa.MainActivity
import com.nox.noxmobmesa.domain.model.KioskConfig
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import settings.SettingsRepository

/** Launches MainActivity as Android does, and closes it after the test. */
class AppRule : ExternalResource() {
    lateinit var scenario: ActivityScenario<MainActivity>

    fun launch(): MainActivity {
        // The shared AndroidViewModelFactory keeps the first test's Application; one process has one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        var activity: MainActivity? = null
        // onActivity runs its block on the main thread before it returns, so activity is set
        // before the null assertion.
        scenario.onActivity { activity = it }
        return activity!!
    }

    /** Launches the app after a finished setup, stored as the setup form stores it: the kiosk route. */
    fun launchKiosk(): MainActivity {
        // Written before launch so the startup route check finds stage 2 and a valid config and
        // opens the kiosk route.
        SettingsRepository(ApplicationProvider.getApplicationContext()).apply {
            saveConfig(KioskConfig("restaurante.example", "7"))
            setSetupStage(2)
        }
        return launch()
    }

    override fun after() {
        // Skips the close for tests that never launched, where scenario was never assigned.
        if (::scenario.isInitialized) scenario.close()
    }
}

/** Runs the main looper's tasks that are due within [millis] (coroutine delays among them). */
fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The latest activity this one started with [action]. */
fun Activity.startedIntent(action: String): Intent =
    generateSequence { shadowOf(this).nextStartedActivity }.last { it.action == action }

/**
 * Searches the activity's whole view tree, starting from the decor view.
 */
fun Activity.webView(): WebView? = findWebView(window.decorView)

/**
 * Depth first, with children in index order; the first WebView found is returned, and null if
 * there is none.
 */
private fun findWebView(view: View): WebView? = when (view) {
    is WebView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
    else -> null
}
