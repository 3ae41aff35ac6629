/*
 * Lays out the setup screen as two equal-width cards side by side: the configuration form and the
 * permission tutorial. Each composition reads the current SetupUiState from uiState, so any state
 * change recomposes both cards. Field edits go straight to the view model's onDomainChange and
 * onTableChange. The form's submit action is an AdminActionLambda built from the view model and
 * onConfirm. The tutorial card only receives the four status flags and forwards its clicks to the
 * matching settings callbacks.
 */
package ui.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ui.admin.AdminActionLambda

class SetupScreenContent(
    private val viewModel: SetupViewModel,
    private val onTestUrl: (String) -> Unit,
    private val uiState: State<SetupUiState>,
    private val onConfirm: () -> Unit,
    private val onOpenLauncher: () -> Unit,
    private val onOpenSecuritySettings: () -> Unit,
    private val onOpenOverlaySettings: () -> Unit,
    private val onOpenAccessibilitySettings: () -> Unit
) {
    @Composable
    fun Content() {
        // Reading value during composition subscribes this composable to uiState, so each new
        // state triggers recomposition.
        val state = uiState.value

        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 48.dp, vertical = 32.dp),
            horizontalArrangement = Arrangement.spacedBy(32.dp),
            verticalAlignment = Alignment.Top
        ) {
            setupCard {
                // A new ConfigCardContent is built on every composition with the latest state;
                // with(...) supplies it as receiver so its ColumnScope extension can run inside
                // the card.
                with(ConfigCardContent(
                    state,
                    viewModel::onDomainChange,
                    viewModel::onTableChange,
                    remember(viewModel, onConfirm) { AdminActionLambda(2, viewModel, onConfirm) }
                )) { Content() }
            }

            // The four flags come from the same state snapshot, which setupScreen refreshes on resume.
            setupCard {
                TutorialCardContent(
                    isDeviceSecure = state.isDeviceSecure,
                    onSecureSettingsClick = onOpenSecuritySettings,
                    isDefaultLauncher = state.isDefaultLauncher,
                    onDefaultAppClick = onOpenLauncher,
                    canDrawOverlays = state.canDrawOverlays,
                    onOverlayClick = onOpenOverlaySettings,
                    isAccessibilityEnabled = state.isAccessibilityEnabled,
                    onAccessibilityClick = onOpenAccessibilitySettings
                )
            }
        }
    }
}

/** White rounded card taking an equal share of the row, drawn as configCard and tutorialCard draw theirs. */
@Composable
private fun RowScope.setupCard(content: @Composable ColumnScope.() -> Unit) = Card(
    modifier = Modifier.weight(1f).fillMaxHeight(),
    shape = RoundedCornerShape(24.dp),
    colors = CardDefaults.cardColors(containerColor = Color.White),
    elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
    content = content
)
