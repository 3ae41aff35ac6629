/*
 * Builds the Compose setup screen for a kiosk. One card holds the domain and table fields, whose
 * error text comes from the validation state; another lists four device requirements, each with a
 * status chip and a configure button while it is pending. setupScreen collects the view model's
 * uiState and refreshes the setup state each time the screen resumes. It then hands the state and
 * all callbacks to SetupScreenContent inside ScreenContainer. None of the composables shown here
 * remembers state of its own: values come in as parameters and user actions go out through
 * callbacks.
 */
package ui.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.ui.components.ScreenContainer
import app.ui.theme.AppColors

/**
 * Each field shows the value held in uiState and forwards every edit to its change callback, so
 * typed text only appears once the caller's state is updated. The helper text comes from
 * domainMessage or tableMessage; when that result is null the field is drawn without an error.
 */
@Composable
fun configCard(
    uiState: SetupUiState,
    onDomainChange: (String) -> Unit,
    onTableChange: (String) -> Unit,
    onTestUrl: () -> Unit,
    onStartKiosk: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Uses the same shape, white container, elevation and fillMaxHeight as tutorialCard, so the
    // two cards match when laid out together.
    Card(
        modifier = modifier.fillMaxHeight(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            outlinedTextField(
                value = uiState.domain,
                onValueChange = onDomainChange,
                label = "Dominio",
                placeholder = "",
                helper = domainMessage(uiState.domainValidation)
            )
            outlinedTextField(
                value = uiState.tableNumber,
                onValueChange = onTableChange,
                label = "Mesa",
                placeholder = "",
                helper = tableMessage(uiState.tableValidation)
            )
            // The button is enabled whatever the validation state, so onStartKiosk is reached even
            // while a helper error is showing.
            Button(onClick = onStartKiosk) {
                Text("Iniciar kiosco")
            }
        }
    }
}

/**
 * helper doubles as the error flag. A non-null helper turns on isError, which switches the border
 * to AppColors.error and shows the text below in the same color. A null helper hides both, so
 * there is no way to show neutral helper text.
 */
@Composable
fun outlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String,
    helper: String?,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default
) {
    Column(horizontalAlignment = Alignment.Start) {
        OutlinedTextField(
            value = value,
            onValueChange = { onValueChange(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(label) },
            placeholder = { Text(placeholder) },
            isError = helper != null,
            keyboardOptions = keyboardOptions,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                cursorColor = AppColors.primary,
                focusedBorderColor = AppColors.primary,
                unfocusedBorderColor = Color.LightGray,
                errorBorderColor = AppColors.error,
                focusedLabelColor = AppColors.primary
            ),
        )
        // The helper Text sits outside the OutlinedTextField, inside the Column, so its start
        // padding of 8 dp lines it up slightly in from the field's rounded border.
        if (helper != null) Text(
            text = helper,
            modifier = Modifier.padding(start = 8.dp, top = 4.dp),
            color = AppColors.error,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * A requirement row with the title, status chip and description on the left. An optional action
 * button sits on the right, and its visibility depends only on isDone.
 */
@Composable
fun securityStep(
    title: String,
    description: String,
    isDone: Boolean,
    actionLabel: String,
    onAction: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all the width the button does not use, so a long
        // description wraps instead of pushing the button off the row.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    color = AppColors.onSurface,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(Modifier.width(8.dp))
                statusChip(isDone)
            }
            Text(
                text = description,
                color = AppColors.muted,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // The action button is only offered while the step is still pending
        if (!isDone) {
            // The spacer is inside the if, so a completed step leaves no empty gap at the right
            // edge.
            Spacer(Modifier.width(16.dp))
            Button(
                onClick = onAction,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.accent),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
            ) { Text(actionLabel) }
        }
    }
}

/**
 * setupScreen wires the view model to the UI. onTestUrl takes a String here, while configCard's
 * onTestUrl takes none, so the argument is supplied wherever SetupScreenContent calls it.
 */
@Composable
fun setupScreen(
    viewModel: SetupViewModel,
    onTestUrl: (String) -> Unit,
    onStartKiosk: () -> Unit,
    onOpenLauncherSettings: () -> Unit,
    onOpenSecuritySettings: () -> Unit,
    onOpenOverlaySettings: () -> Unit,
    onOpenAccessibilitySettings: () -> Unit,
    modifier: Modifier = Modifier
) {
    // uiState is the State wrapper, not its value, so it is read during SetupScreenContent's
    // composition rather than here.
    val uiState = viewModel.uiState.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Re-check the device status each time the screen returns to the foreground
    DisposableEffect(lifecycleOwner) {
        // Only ON_RESUME triggers a refresh. Pause, stop and other events are ignored.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.refreshSetupState()
        }
        // A lifecycle delivers catch-up events to a newly added observer. If the owner is already
        // resumed, refreshSetupState therefore also runs right after the first composition, not
        // only on later returns.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose keeps observers from piling up each time the effect
        // restarts with a new lifecycle owner, and stops refreshSetupState being called after the
        // screen leaves composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    ScreenContainer(modifier = modifier) {
        // Arguments are passed by position, and the four settings callbacks share the type () ->
        // Unit. Swapping any two of them would still compile but open the wrong screen, so their
        // order must match SetupScreenContent's parameters.
        SetupScreenContent(
            viewModel,
            onTestUrl,
            uiState,
            onStartKiosk,
            onOpenLauncherSettings,
            onOpenSecuritySettings,
            onOpenOverlaySettings,
            onOpenAccessibilitySettings
        ).Content()
    }
}

/**
 * For isDone true the chip reads "OK" in AppColors.success; otherwise it reads "PENDENTE" in
 * AppColors.error. The background is the same color at alpha 0.1, so the tint always matches the
 * text.
 */
@Composable
fun statusChip(isDone: Boolean) {
    val color = if (isDone) AppColors.success else AppColors.error
    val text = if (isDone) "OK" else "PENDENTE"
    Surface(
        shape = RoundedCornerShape(4.dp),
        color = color.copy(alpha = 0.1f)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = color,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Card listing the device requirements in display order: security, launcher, overlay, accessibility.
 */
@Composable
fun tutorialCard(
    isDefaultLauncher: Boolean,
    isDeviceSecure: Boolean,
    canDrawOverlays: Boolean,
    isAccessibilityEnabled: Boolean,
    onOpenLauncherSettings: () -> Unit,
    onOpenSecuritySettings: () -> Unit,
    onOpenOverlaySettings: () -> Unit,
    onOpenAccessibilitySettings: () -> Unit,
    onRefreshStatus: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The card's modifier is applied before fillMaxHeight, so a caller can add size or weight, but
    // the card always fills the height it is given.
    Card(
        modifier = modifier.fillMaxHeight(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Each flag drives both the chip and the button of its row. For example,
            // isDeviceSecure false shows "PENDENTE" and a "Configurar" button that calls
            // onOpenSecuritySettings. The flags arrive as parameters, so a row changes only when
            // the caller passes new values.
            securityStep(
                title = "Seguridad",
                description = "Proteger el dispositivo",
                isDone = isDeviceSecure,
                actionLabel = "Configurar",
                onAction = onOpenSecuritySettings
            )
            securityStep(
                title = "Launcher",
                description = "Definir la app como launcher predeterminado",
                isDone = isDefaultLauncher,
                actionLabel = "Configurar",
                onAction = onOpenLauncherSettings
            )
            securityStep(
                title = "Superposición",
                description = "Permitir mostrar sobre otras apps",
                isDone = canDrawOverlays,
                actionLabel = "Configurar",
                onAction = onOpenOverlaySettings
            )
            securityStep(
                title = "Accesibilidad",
                description = "Activar el servicio de accesibilidad",
                isDone = isAccessibilityEnabled,
                actionLabel = "Configurar",
                onAction = onOpenAccessibilitySettings
            )
        }
    }
}
