/*
 * Holds one reusable Compose row content lambda for a button. It draws a small settings icon, an 8
 * dp gap and a label, with both icon and label in the primary container colour at 70% alpha.
 */
package ui.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

object DevicePasswordButtonContent {
    /**
     * Written as a button's RowScope content, so the icon, spacer and text are laid out side by
     * side in a row.
     */
    val instance: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Settings,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = AppColors.primaryContainer.copy(alpha = 0.7f)
        )
        Spacer(Modifier.width(8.dp))
        Text("Usar senha do dispositivo", color = AppColors.primaryContainer.copy(alpha = 0.7f),style = MaterialTheme.typography.labelLarge)
    }
}
