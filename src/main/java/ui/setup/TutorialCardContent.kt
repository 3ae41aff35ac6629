/*
 * Lays out a heading, four securityStep rows separated by dividers and a closing completion
 * message in one padded column that scrolls when the content is taller than the screen. Each row
 * is driven entirely by one flag and one callback from the parameters.
 */
package ui.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

/**
 * Stateless checklist of four setup steps. Each step shows the flag and callback passed in, so
 * the caller must re-read the flags after the user comes back from a settings screen.
 */
@Composable
fun TutorialCardContent(
    isDeviceSecure: Boolean,
    onSecureSettingsClick: () -> Unit,
    isDefaultLauncher: Boolean,
    onDefaultAppClick: () -> Unit,
    canDrawOverlays: Boolean,
    onOverlayClick: () -> Unit,
    isAccessibilityEnabled: Boolean,
    onAccessibilityClick: () -> Unit
) {
    // Padding comes before verticalScroll, so the 32dp inset surrounds the scroll viewport and
    // stays fixed while the steps scroll inside it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Title and subtitle are grouped in their own Column, so the 24dp spacing applies between
        // sections and not between these two lines.
        Column {
            Text(
                text = "Modo de operação",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = AppColors.surfaceTint
            )
            Text(
                text = "Siga os passos para ativar o modo seguro",
                style = MaterialTheme.typography.bodyMedium,
                color = AppColors.accent
            )
        }

        // Passes the two description texts, isDeviceSecure, the button label and
        // onSecureSettingsClick to securityStep by position, the same order used for every step
        // below.
        securityStep(
            "1. Segurança do tablet",
            "Senha de bloqueio deve estar ativa",
            isDeviceSecure,
            "Configurar Senha",
            onSecureSettingsClick
        )

        // The same translucent grey divider sits between each pair of steps, three in all.
        HorizontalDivider(color = Color.LightGray.copy(alpha = 0.5f))

        securityStep(
            "2. App padrão",
            "App Exemplo como Início (Opção 'Sempre')",
            isDefaultLauncher,
            "Definir Padrão",
            onDefaultAppClick
        )

        HorizontalDivider(color = Color.LightGray.copy(alpha = 0.5f))

        // Step 3 shows canDrawOverlays, the value that Settings.canDrawOverlays returned in the
        // view model.
        securityStep(
            "3. Bloquear status bar",
            "Permissão para exibir sobre outros apps",
            canDrawOverlays,
            "Conceder Permissão",
            onOverlayClick
        )

        HorizontalDivider(color = Color.LightGray.copy(alpha = 0.5f))

        securityStep(
            "4. Acessibilidade",
            "Serviço de acessibilidade do app deve estar ativo",
            isAccessibilityEnabled,
            "Ativar Serviço",
            onAccessibilityClick
        )

        Spacer(modifier = Modifier.weight(1f))

        if (isDefaultLauncher && isDeviceSecure && canDrawOverlays) {
            // The box spans the full width, so the centered text sits in the middle of the column.
            Box(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "Configuração Concluída.",
                    style = MaterialTheme.typography.bodyLarge,
                    color = AppColors.successGreen,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
