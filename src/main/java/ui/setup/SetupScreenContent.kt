package ui.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.admin.AdminActionLambda

class SetupScreenContent(
    private val viewModel: SetupViewModel,
    private val onTableUpdate: (String) -> Unit,
    private val uiState: State<SetupUiState>,
    private val onConfirm: () -> Unit,
    private val onOpenLauncher: () -> Unit,
    private val onSkip: () -> Unit,
    private val onNext: () -> Unit,
    private val onRetry: () -> Unit
) {
    @Composable
    fun Content() {
        // Reading value here makes this content recompose whenever uiState changes.
        val state = uiState.value

        // Both cards use weight(1f), so they split the padded width equally.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 48.dp, vertical = 32.dp),
            horizontalArrangement = Arrangement.spacedBy(32.dp),
            verticalAlignment = Alignment.Top
        ) {
            configCard(
                uiState = state,
                onDomainChange = viewModel::onDomainChange,
                onTableChange = viewModel::onTableChange,
                onTestUrl = remember(onTableUpdate, uiState) { AdminActionLambda(1, onTableUpdate, uiState) },
                onStartKiosk = remember(viewModel, onConfirm) { AdminActionLambda(2, viewModel, onConfirm) },
                modifier = Modifier.weight(1f)
            )

            // All four flags come from the same state snapshot; onRefreshStatus re-runs
            // refreshSetupState.
            tutorialCard(
                isDefaultLauncher = state.isDefaultLauncher,
                isDeviceSecure = state.isDeviceSecure,
                canDrawOverlays = state.canDrawOverlays,
                isAccessibilityEnabled = state.isAccessibilityEnabled,
                onOpenLauncherSettings = onOpenLauncher,
                onOpenSecuritySettings = onSkip,
                onOpenOverlaySettings = onNext,
                onOpenAccessibilitySettings = onRetry,
                onRefreshStatus = viewModel::refreshSetupState,
                modifier = Modifier.weight(1f)
            )
        }
    }
}
