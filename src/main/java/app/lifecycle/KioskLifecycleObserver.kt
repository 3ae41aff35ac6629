/*
 * Receives every lifecycle event but acts only on resume, so coming back to the screen, for
 * example from a settings page, re-reads the checklist.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import ui.setup.SetupViewModel

/** Refreshes the setup checklist each time the screen resumes. */
class KioskLifecycleObserver(
    private val viewModel: SetupViewModel,
    private val kind: Int,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) viewModel.refreshSetupState()
    }
}
