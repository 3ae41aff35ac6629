/*
 * Immutable snapshot of the setup screen: form text and validation results, four device-setup
 * flags, and loading, saving and error state.
 */
package ui.setup

import validation.DomainValidation
import validation.TableValidation

data class SetupUiState(
    val domain: String,
    val tableNumber: String,
    val domainValidation: DomainValidation,
    val tableValidation: TableValidation,
    val isDefaultLauncher: Boolean,
    val isDeviceSecure: Boolean,
    val canDrawOverlays: Boolean,
    val isAccessibilityEnabled: Boolean,
    val isLoading: Boolean,
    val isSaving: Boolean,
    val errorMessage: String?
)
