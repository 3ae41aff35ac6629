/*
 * Holds a shared Compose row content lambda that shows the cancel label.
 */
package ui.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object CancelButtonContent {
    val instance: @Composable RowScope.() -> Unit = { Text("Cancelar") }
}
