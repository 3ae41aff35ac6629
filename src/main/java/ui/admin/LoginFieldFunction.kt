/*
 * Serves as a field-change callback whose target depends on kind. Kind 0 sets the login password,
 * kind 1 sets the setup domain and kind 2 sets the setup table number, with receiver cast to the
 * matching view model.
 */
package ui.admin

import kotlinx.coroutines.flow.update
import ui.setup.SetupViewModel
import validation.InputValidation

class LoginFieldFunction(
    private val kind: Int,
    private val receiver: Any
) : (Any) -> Any {
    /**
     * Kinds 0 to 2 update one text field and return Unit.
     */
    override fun invoke(p1: Any): Any {
        when (kind) {
        0 -> {
            val p1String = p1 as String
            val viewModel = receiver as LoginViewModel
            // Typing a new password also clears the previous error message.
            viewModel.mutableState.update { it.copy(password = p1String, errorMessage = null) }
            return Unit
        }
        1 -> {
            val p1String = p1 as String
            val viewModel = receiver as SetupViewModel
            // Validation runs on every change, so the stored result always matches the raw,
            // untrimmed text kept in the state.
            val validation = InputValidation.validateDomain(p1String)
            viewModel._uiState.update { it.copy(domain = p1String, domainValidation = validation) }
            return Unit
        }
        2 -> {
            val p1String = p1 as String
            val viewModel = receiver as SetupViewModel
            val validation = InputValidation.validateTableNumber(p1String)
            viewModel._uiState.update { it.copy(tableNumber = p1String, tableValidation = validation) }
            return Unit
        }
        else -> return Unit
        }
    }
}
