/*
 * Picks the message for the login error area and shows it as centered, small amber text.
 */
package ui.admin

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import app.ui.theme.AppColors

@Composable
fun LoginErrorText(
    isLocked: Boolean,
    remainingMillis: Long,
    errorMessage: String?
) {
    val loginErrorText =
        if (isLocked) {
            // Integer division truncates, so 4,999 ms shows as "4s" and any time under one second
            // shows as "0s".
            val secs = remainingMillis / 1000
            "Aguarde ${secs}s para tentar novamente"
        } else {
            // With no error, an empty Text is still laid out and keeps its 12dp padding.
            errorMessage ?: ""
        }
    Text(
        text = loginErrorText,
        modifier = Modifier.padding(12.dp),
        color = AppColors.warningAmber,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodySmall
    )
}
