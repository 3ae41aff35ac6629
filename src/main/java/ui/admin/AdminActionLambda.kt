/*
 * Runs one of three admin actions chosen by kind. It casts primary and secondary to the types that
 * kind expects, so a mismatched pair throws ClassCastException. Kind 0 asks for the device
 * credential, kind 1 builds the kiosk URL from the setup state and passes it to a callback, and
 * any other kind saves the setup.
 */
package ui.admin

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import com.nox.noxmobmesa.domain.model.KioskConfig
import ui.setup.saveKioskConfig
import ui.setup.SetupUiState
import ui.setup.SetupViewModel
import kotlinx.coroutines.launch
import validation.InputValidation
import validation.DomainValidation
import validation.TableValidation

// kind 0: device credential prompt, 1: build and hand over the kiosk URL, else: save the setup
class AdminActionLambda(
    private val kind: Int,
    private val primary: Any?,
    private val secondary: Any?
) : () -> Unit {
    override fun invoke() {
        when (kind) {
        0 -> {
            val context = primary as Context
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            val intent = keyguardManager.createConfirmDeviceCredentialIntent(
                "Desbloqueio Admin", "Use a senha do tablet para acessar o painel."
            )
            // The intent is null when the device has no secure lock screen, so there is nothing to
            // confirm and a toast is shown instead.
            if (intent != null) {
                (secondary as ActivityResultLauncher<Intent>).launch(intent)
            } else {
                Toast.makeText(context, "Dispositivo sem senha configurada.", Toast.LENGTH_SHORT)
                        .show()
            }
        }
        1 -> {
            val state = (secondary as State<SetupUiState>).value
            val domain = InputValidation.normalizeDomain(state.domain)
            val trimmedTable = state.tableNumber.trim()
            // A numeric table number loses its leading zeros, so "007" becomes "7", while a
            // non-numeric value such as "A3" is kept as trimmed.
            val tableNum = trimmedTable.toIntOrNull()?.toString() ?: trimmedTable
            val builtUrl = KioskConfig(domain, tableNum).buildUrl()
            (primary as (String) -> Unit).invoke(builtUrl)
        }
        else -> {
            val viewModel = primary as SetupViewModel
            val onSuccess = secondary as () -> Unit
            val current = viewModel.uiState.value
            // The save only starts when both the domain and table validations are Valid; otherwise
            // nothing happens and onSuccess is never handed on.
            if (current.domainValidation is DomainValidation.Valid && current.tableValidation is TableValidation.Valid) {
                viewModel.viewModelScope.launch {
                    viewModel.saveKioskConfig(onSuccess)
                }
            }
        }
    }
    }
}
