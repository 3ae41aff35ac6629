/*
 * Builds the configuration form card: it turns domain and table validation results into Portuguese
 * helper messages and lays out a scrollable column with a title, two text fields and a start
 * button. ConfigCardContent holds one SetupUiState snapshot and three callbacks. Typing forwards
 * the raw text to onDomainChange or onTableChange. The messages and the button's enabled state are
 * read only from the snapshot passed in, so they change only when a new instance with a newer
 * state is composed. Clicking the enabled button calls onSubmit.
 */
package ui.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import app.ui.theme.AppColors
import validation.DomainValidation
import validation.TableValidation

/**
 * Any result other than InvalidFormat or Unauthorized, Valid included, maps to null, which leaves
 * the domain field without helper text.
 */
fun domainMessage(validation: DomainValidation): String? = when (validation) {
    is DomainValidation.InvalidFormat -> "Formato inválido"
    is DomainValidation.Unauthorized -> "Domínio não autorizado"
    else -> null
}

/**
 * Only Invalid produces text, and that text states the accepted range of 1 to 999; every other
 * result gives null.
 */
fun tableMessage(validation: TableValidation): String? = when (validation) {
    is TableValidation.Invalid -> "Entre 1 e 999"
    else -> null
}

/**
 * Holds no state of its own, so the caller must build a fresh instance to show a new state.
 */
class ConfigCardContent(
    private val state: SetupUiState,
    private val onDomainChange: (String) -> Unit,
    private val onTableChange: (String) -> Unit,
    private val onSubmit: () -> Unit
) {
    @Composable
    fun ColumnScope.Content() {
        val domainError = domainMessage(state.domainValidation)
        val tableError = tableMessage(state.tableValidation)
        val typography = MaterialTheme.typography
        val colors = AppColors
        // Both checks must be exactly Valid; for example, a Valid domain with an Invalid table
        // keeps the button disabled, and so does any other validation variant.
        val isEnabled = state.domainValidation is DomainValidation.Valid && state.tableValidation is TableValidation.Valid
        // While disabled, the button is drawn as a faint translucent gray instead of the primary
        // container color.
        val buttonColors = ButtonDefaults.buttonColors(
            containerColor = colors.primaryContainer,
            disabledContainerColor = Color.Gray.copy(alpha = 0.2f)
        )

        Column(
            modifier = Modifier.fillMaxSize().padding(32.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            Column {
                Text("Configuração", style = typography.displaySmall, fontWeight = FontWeight.Bold, color = colors.primaryContainer)
                Text("Defina os dados da mesa para iniciar", style = typography.bodyLarge, color = colors.accent)
            }

            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                outlinedTextField(
                    value = state.domain,
                    onValueChange = onDomainChange,
                    label = "Domínio do restaurante",
                    placeholder = "Ex: restaurante.example",
                    helper = domainError
                )
                outlinedTextField(
                    value = state.tableNumber,
                    onValueChange = { onTableChange(it) },
                    label = "Número da mesa",
                    placeholder = "Ex: 10",
                    helper = tableError,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }

            Spacer(modifier = Modifier.weight(1f))

            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // As the only child of the row, weight(1f) stretches the button to the full row
                // width.
                Button(
                    onClick = onSubmit,
                    modifier = Modifier.weight(1f).height(50.dp),
                    enabled = isEnabled,
                    shape = RoundedCornerShape(12.dp),
                    colors = buttonColors,
                    elevation = ButtonDefaults.buttonElevation(defaultElevation = 2.dp),
                    content = StartButtonLambda
                )
            }
        }
    }
}
