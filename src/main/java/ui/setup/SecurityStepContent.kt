/*
 * Shows a single string in the theme's labelMedium style; the content can only be placed inside a
 * row scope.
 */
package ui.setup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class SecurityStepContent(private val text: String) {
    @Composable
    fun RowScope.Content() {
        Text(text = text, style = MaterialTheme.typography.labelMedium)
    }
}
