/*
 * Centers the login card in a full-size box and feeds it the current admin UI state. Password
 * edits and login go straight to the LoginViewModel, and the other three callbacks are passed
 * through.
 */
package ui.admin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
private fun BoxScope.AdminScreenContent(viewModel: LoginViewModel, onLogin: () -> Unit, onAction: () -> Unit, state: State<AdminUiState>, onUseDevicePassword: () -> Unit) {
    // Every field reads state.value, so this content recomposes whenever AdminUiState changes.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        LoginCard(
            password = state.value.password,
            isLoading = state.value.isLoading,
            errorMessage = state.value.errorMessage,
            remainingAttempts = state.value.remainingAttempts,
            lockoutRemainingMs = state.value.lockoutRemainingMs,
            onPasswordChange = viewModel::onPasswordChange,
            onLogin = viewModel::login,
            onOpenSettings = onLogin,
            onCancel = onAction,
            onUseDevicePassword = onUseDevicePassword
        )
    }
}
