/*
 * A single function type with two constructors covers both directions between setup and kiosk. The
 * private constructor records which one ran through whether activity is null, and invoke branches
 * on that. The setup side reads the stored config in a coroutine before navigating, so the URL
 * state is already set. The admin side undoes kiosk mode step by step and then navigates.
 */
package app.nav

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.nox.noxmobmesa.device.StatusBarBlockerService
import kiosk.KioskManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import settings.SettingsRepository
import ui.admin.LoginViewModel

/**
 * Moves between setup and the kiosk. Built from the setup screen, it opens the "kiosk" route with
 * the stored config's URL; built from the admin screen, it leaves kiosk mode and opens "setup".
 */
class KioskExitAction private constructor(
    private val scope: CoroutineScope?,
    private val settingsRepository: SettingsRepository?,
    private val urlState: MutableState<String>?,
    private val kioskManager: KioskManager?,
    private val activity: Activity?,
    private val navController: NavHostController,
) : () -> Unit {
    /**
     * Setup side: kioskManager and activity stay null, which selects the coroutine branch.
     */
    constructor(
        scope: CoroutineScope,
        settingsRepository: SettingsRepository,
        navController: NavHostController,
        urlState: MutableState<String>
    ) : this(scope, settingsRepository, urlState, null, null, navController)

    /**
     * Admin side: scope, repository and URL state stay null, so only the else branch can run
     * without a null assertion failing.
     */
    constructor(
        viewModel: LoginViewModel,
        kioskManager: KioskManager,
        activity: Activity,
        navController: NavHostController
    ) : this(null, null, null, kioskManager, activity, navController)

    override fun invoke() {
        if (activity == null) {
            // first() suspends, so the read runs in the scope. The URL is written before navigate
            // so that the kiosk route starts with the new address.
            scope!!.launch {
                urlState!!.value = settingsRepository!!.kioskConfig.first().buildUrl()
                navController.navigate("kiosk")
            }
        } else {
            // Ends the lock task mode this activity entered.
            activity.stopLockTask()
            // Stopping the service runs its onDestroy, which takes the status bar overlay off the
            // screen.
            activity.stopService(Intent(activity, StatusBarBlockerService::class.java))
            // The flag lives in its own kiosk_prefs file, apart from the settings and login files;
            // apply writes to disk later.
            kioskManager!!.context.getSharedPreferences("kiosk_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("kiosk_active", false)
                .apply()
            navController.navigate("setup")
        }
    }
}
