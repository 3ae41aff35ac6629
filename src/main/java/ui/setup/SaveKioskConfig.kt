/*
 * Saves the setup form: it marks the state as saving, stores the normalized domain and table,
 * records setup stage 2 and calls onSuccess. Failures clear the saving flag; cancellation is
 * rethrown and other errors are shown as a message.
 */
package ui.setup

import com.nox.noxmobmesa.domain.model.KioskConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import validation.InputValidation.normalizeDomain

suspend fun SetupViewModel.saveKioskConfig(onSuccess: () -> Unit) {
    _uiState.update { it.copy(isSaving = true) }

    try {
        val normalizedDomain = normalizeDomain(uiState.value.domain)
        // Trimming first lets " 007 " be saved as "7", while non-numeric text like "A7" is kept as
        // trimmed.
        val trimmedTable = uiState.value.tableNumber.trim()
        // A numeric table number is stored without leading zeros
        val tableForSave = trimmedTable.toIntOrNull()?.toString() ?: trimmedTable

        val config = KioskConfig(
            baseDomain = normalizedDomain,
            tableNumber = tableForSave
        )

        repository.saveConfig(config)

        repository.setSetupStage(2)

        _uiState.update { it.copy(isSaving = false) }
        onSuccess()
    } catch (e: CancellationException) {
        _uiState.update { it.copy(isSaving = false) }
        throw e
    } catch (e: Exception) {
        _uiState.update {
            it.copy(
                isSaving = false,
                errorMessage = "Erro ao salvar: ${e.message}"
            )
        }
    }
}
