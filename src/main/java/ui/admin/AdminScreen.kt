/*
 * Renders a password-protected admin login card whose displayed values all come from a view
 * model's state flow. AdminScreen collects that state, sends typed text and login taps to the view
 * model, and calls onNavigateToSetup once the state reports authentication. LoginCard holds no
 * state of its own except a password-visibility toggle. It derives a locked-out flag from the
 * remaining lockout time and uses it, together with the loading flag, to disable input and the
 * login button. A result launcher created in AdminScreen opens the system app-details page and
 * passes the returned result to the view model's onActivityResult.
 */
package ui.admin

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.components.ScreenContainer
import app.ui.theme.AppColors

/**
 * Tela de acesso administrativo protegida por senha.
 *
 * Exibe um campo de entrada de senha e navega para a tela de configuração
 * assim que o estado indica autenticação bem-sucedida.
 *
 * @param viewModel [LoginViewModel] responsável pela lógica de autenticação.
 * @param onDismiss Callback invocado ao cancelar o acesso.
 * @param onNavigateToSetup Callback invocado após autenticação bem-sucedida.
 * @param modifier Modificador aplicado ao container principal.
 */
@Composable
fun AdminScreen(
    viewModel: LoginViewModel,
    onDismiss: () -> Unit,
    onNavigateToSetup: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each new state value emitted by the view model causes a recomposition, so every field read
    // below stays current without manual refresh.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // The launcher must be registered during composition, before any click can launch it, so it is
    // created unconditionally here and launched later from callbacks.
    val settingsLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        viewModel::onActivityResult,
    )
    // Targets this app's own details page by building a package URI from the context's package
    // name; launching through settingsLauncher means the view model's onActivityResult is called
    // when the user returns.
    val openAppSettings = {
        settingsLauncher.launch(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.packageName, null),
            )
        )
    }

    // Keyed on isAuthenticated, so the effect runs again only when the flag changes. Navigation
    // therefore happens once when it turns true, not on every recomposition as a direct call in
    // the body would.
    LaunchedEffect(state.isAuthenticated) {
        if (state.isAuthenticated) onNavigateToSetup()
    }

    ScreenContainer(modifier = modifier) {
        // All values come from the current state snapshot, and every user action goes back to the
        // view model or to the caller's onDismiss.
        LoginCard(
            password = state.password,
            isLoading = state.isLoading,
            errorMessage = state.errorMessage,
            remainingAttempts = state.remainingAttempts,
            lockoutRemainingMs = state.lockoutRemainingMs,
            onPasswordChange = viewModel::onPasswordChange,
            onLogin = viewModel::login,
            onOpenSettings = openAppSettings,
            onCancel = onDismiss,
            onUseDevicePassword = AdminActionLambda(0, context, settingsLauncher),
        )
    }
}

/**
 * Stateless apart from the visibility toggle: the caller supplies every value, and changes reach
 * the screen only through the callbacks.
 */
@Composable
fun LoginCard(
    password: String,
    isLoading: Boolean,
    errorMessage: String?,
    remainingAttempts: Int,
    lockoutRemainingMs: Long,
    onPasswordChange: (String) -> Unit,
    onLogin: () -> Unit,
    onOpenSettings: () -> Unit,
    onCancel: () -> Unit,
    onUseDevicePassword: () -> Unit,
) {
    // Kept with remember, so it survives recomposition but resets when the card leaves
    // composition.
    var isPasswordVisible by remember { mutableStateOf(false) }
    // Any positive remaining time counts as locked out, and this single flag gates the text field,
    // the login button and the attempts hint.
    val isLockedOut = lockoutRemainingMs > 0L

    // The width is applied before the padding, so the 400dp card keeps 336dp for content, and the
    // column's own 32dp padding narrows that to 272dp.
    Card(
        modifier = Modifier
            .width(400.dp)
            .padding(32.dp),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = AppColors.accent,
            )

            Text(text = "Acesso Administrativo",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = AppColors.onSurface)

            // Disabled while a login is in progress or during a lockout, so the password cannot
            // change between submission and result.
            OutlinedTextField(
                value = password,
                onValueChange = onPasswordChange,
                label = { Text("Senha") },
                singleLine = true,
                enabled = !isLoading && !isLockedOut,
                visualTransformation = if (isPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                trailingIcon = {
                    IconButton(onClick = { isPasswordVisible = !isPasswordVisible }) {
                        // The icon shows the action the next tap will take, not the current
                        // visibility.
                        Icon(
                            imageVector = if (isPasswordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                            contentDescription = null,
                        )
                    }
                },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = AppColors.accent,
                    focusedLabelColor = AppColors.accent,
                    cursorColor = AppColors.accent,
                ),
                modifier = Modifier.fillMaxWidth()
            )

            // A lockout message takes priority over any error message. For example,
            // lockoutRemainingMs of 12500 shows "12s", because integer division drops the
            // remainder.
            AnimatedVisibility(visible = errorMessage != null || isLockedOut) {
                Text(
                    text = if (isLockedOut) {
                        "Acesso bloqueado temporariamente (${lockoutRemainingMs / 1000}s)."
                    } else {
                        // While the exit animation still composes this text after both conditions
                        // have cleared, errorMessage is null, so orEmpty supplies an empty string.
                        errorMessage.orEmpty()
                    },
                    color = AppColors.errorTint,
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center
                )
            }

            // Shown only when fewer than 5 attempts remain: a value of 5 or more hides it, and 3
            // shows "Tentativas restantes: 3". It is suppressed during a lockout so it does not
            // compete with the lockout message.
            if (remainingAttempts < 5 && !isLockedOut) {
                Text(
                    text = "Tentativas restantes: $remainingAttempts",
                    color = AppColors.warningAmber,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Equal weights split the row's width evenly between the two buttons.
                OutlinedButton(
                    onClick = onCancel,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.Gray),
                ) {
                    Text("Cancelar")
                }

                // Requires a non-empty password and blocks repeated taps while loading or locked
                // out, so onLogin cannot run while these conditions hold.
                Button(
                    onClick = onLogin,
                    modifier = Modifier.weight(1f),
                    enabled = password.isNotEmpty() && !isLoading && !isLockedOut,
                    colors = ButtonDefaults.buttonColors(containerColor = AppColors.accent),
                ) {
                    // Indicador de progresso enquanto a senha é validada
                    if (isLoading) {
                        // Replaces the label for as long as isLoading is true, keeping the button
                        // the same size.
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Text("Entrar")
                    }
                }
            }

            // Its click handler is the onUseDevicePassword value that AdminScreen supplies, and
            // its content is a shared instance rather than an inline lambda.
            TextButton(onClick = onUseDevicePassword, content = DevicePasswordButtonContent.instance)

            // Calls onOpenSettings, which in AdminScreen is openAppSettings, so the system details
            // page opens through the result launcher.
            TextButton(
                onClick = onOpenSettings,
                modifier = Modifier.padding(top = 8.dp),
            ) {
                Text("Configurações do aplicativo")
            }
        }
    }
}
