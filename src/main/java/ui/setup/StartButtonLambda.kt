/*
 * Defines the bold "Iniciar cardápio" label used as the content of the configuration card's start
 * button.
 */
package ui.setup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

val StartButtonLambda: @Composable RowScope.() -> Unit = {
    Text("Iniciar cardápio", fontWeight = FontWeight.Bold)
}
