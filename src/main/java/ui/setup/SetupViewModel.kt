/*
 * Keeps one SetupUiState in a MutableStateFlow for the setup screen and exposes it read-only as
 * uiState. Creation launches a one-shot load of the stored kiosk config, then reads the device
 * flags. Text edits go through LoginFieldFunction, and the saveKioskConfig extension writes
 * through the public repository and _uiState. Device flags only change when refreshSetupState is
 * called again, for example after the user returns from a settings screen.
 */
package ui.setup

import android.app.Application
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.nox.noxmobmesa.device.KioskAccessibilityService
import settings.SettingsRepository
import kiosk.KioskManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import validation.DomainValidation
import validation.TableValidation
import ui.admin.LoginFieldFunction
import validation.InputValidation.validateDomain
import validation.InputValidation.validateTableNumber

class SetupViewModel(application: Application) : AndroidViewModel(application) {
    val repository = SettingsRepository(application)
    val launcherChecker = KioskManager(application)
    val _uiState = MutableStateFlow(
        SetupUiState(
            domain = "",
            tableNumber = "",
            domainValidation = DomainValidation.Idle,
            tableValidation = TableValidation.Idle,
            isDefaultLauncher = false,
            isDeviceSecure = false,
            canDrawOverlays = false,
            isAccessibilityEnabled = false,
            isLoading = false,
            isSaving = false,
            errorMessage = null
        )
    )
    val uiState: StateFlow<SetupUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            try {
                // first() takes only the current stored value and stops collecting, so later
                // changes to the stored config do not refill the form.
                val config = repository.kioskConfig.first()
                // If the stored config is not valid, the form keeps its empty defaults and Idle
                // validation.
                if (config.isValid()) {
                    _uiState.update {
                        it.copy(
                            domain = config.baseDomain,
                            tableNumber = config.tableNumber,
                            domainValidation = validateDomain(config.baseDomain),
                            tableValidation = validateTableNumber(config.tableNumber)
                        )
                    }
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(errorMessage = "Erro ao carregar configurações") }
            }
        }

        // This runs synchronously right away, while the config load above may still be suspended
        // in its coroutine, so the device flags can be set before the form fields.
        refreshSetupState()
    }

    fun onDomainChange(domain: String) {
        LoginFieldFunction(1, this).invoke(domain)
    }

    fun onTableChange(tableNumber: String) {
        LoginFieldFunction(2, this).invoke(tableNumber)
    }

    fun refreshSetupState() {
        val context = getApplication<Application>()

        val homeIntent = IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
        }
        val preferredActivities = ArrayList<ComponentName>()
        context.packageManager.getPreferredActivities(
            arrayListOf(homeIntent), preferredActivities, null
        )
        // Only a preferred HOME activity set with 'Always' counts; choosing this launcher just
        // once leaves the flag false.
        val isDefaultLauncher = preferredActivities.any { it.packageName == context.packageName }

        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val isDeviceSecure = keyguardManager.isDeviceSecure

        val canDrawOverlays = Settings.canDrawOverlays(context)

        val expectedComponent = "${context.packageName}/${KioskAccessibilityService::class.java.name}"
        val accessibilityEnabled = try {
            val settingValue = Settings.Secure.getInt(context.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED)
            // The enabled-services list is checked only when the global accessibility switch is 1;
            // a missing setting throws and counts as disabled.
            if (settingValue == 1) {
                val services = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
                services?.contains(expectedComponent) == true
            } else false
        } catch (e: Settings.SettingNotFoundException) {
            false
        }

        // Only the four device flags change here; copy leaves the form fields and validation
        // untouched.
        _uiState.update {
            it.copy(
                isDefaultLauncher = isDefaultLauncher,
                isDeviceSecure = isDeviceSecure,
                canDrawOverlays = canDrawOverlays,
                isAccessibilityEnabled = accessibilityEnabled
            )
        }
    }

}
