/*
 * Renders a centered error card for a failed page load: a warning icon, a title, a message and a
 * retry button. The icon's vector is built on the first composition and kept in a file-level
 * variable, so later recompositions reuse it. Tint and texts depend on whether the state is
 * NoConnectionState. Any other state shows an ErrorState's message or a fixed fallback. The button
 * only calls onRetry, so the retry itself happens in the caller.
 */
package app.kiosk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** The warning icon, built on first use. */
private var cachedWarningIcon: ImageVector? = null

/**
 * Error card with retry button.
 */
@Composable
internal fun ErrorCardContent(
    errorType: ScreenState,
    onRetry: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Build and cache the warning icon on first use
        var warningIcon = cachedWarningIcon
        if (warningIcon == null) {
            // The viewport is 24 by 24 units at 24 dp; the Icon below scales the whole vector to
            // 64 dp.
            warningIcon = ImageVector.Builder("Filled.Warning", 24.dp, 24.dp, 24f, 24f)
                .addPath(
                    PathBuilder().apply {
                        // The outer triangle runs from (1,21) 22 units right to (23,21), up to the
                        // apex (12,2) and back; it winds opposite to the two marks below, so under
                        // the default non-zero fill those marks appear as cut-outs.
                        moveTo(1.0f, 21.0f)
                        horizontalLineToRelative(22.0f)
                        lineTo(12.0f, 2.0f)
                        lineTo(1.0f, 21.0f)
                        close()
                        // A lower square spanning x 11 to 13 and y 16 to 18.
                        moveTo(13.0f, 18.0f)
                        horizontalLineToRelative(-2.0f)
                        verticalLineToRelative(-2.0f)
                        horizontalLineToRelative(2.0f)
                        verticalLineToRelative(2.0f)
                        close()
                        // A taller bar spanning x 11 to 13 and y 10 to 14, which sits above the
                        // square.
                        moveTo(13.0f, 14.0f)
                        horizontalLineToRelative(-2.0f)
                        verticalLineToRelative(-4.0f)
                        horizontalLineToRelative(2.0f)
                        verticalLineToRelative(4.0f)
                        close()
                    }.nodes,
                    DefaultFillType,
                    "",
                    SolidColor(Color.Black),
                    1f,
                    null,
                    1f,
                    1f,
                    StrokeCap.Butt,
                    StrokeJoin.Bevel,
                    1f,
                ).build()
            // The icon is stored only after a complete build; the variable is file-private and
            // shared by every ErrorCardContent call.
            cachedWarningIcon = warningIcon
        }

        // Any state other than NoConnectionState takes the generic error branch, including states
        // that are not ErrorState.
        val isNoConnection = errorType is NoConnectionState

        // A null contentDescription marks the icon as decorative; the title text carries the
        // meaning.
        Icon(
            imageVector = warningIcon,
            contentDescription = null,
            modifier = Modifier.size(64.dp),
            tint = Color(if (isNoConnection) 0xFFFF9800 else 0xFFF44336),
        )

        Text(
            text = if (isNoConnection) "Sem conex\u00e3o" else "Erro ao carregar",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography
                .headlineSmall,
        )

        // When errorType is not an ErrorState, the safe cast yields null and the elvis supplies
        // the fixed sentence.
        Text(
            text = if (isNoConnection) {
                "Verifique a conex\u00e3o com a internet e tente novamente."
            } else {
                (errorType as? ErrorState)?.message
                    ?: "Ocorreu um erro inesperado."
            },
            color = Color.White.copy(alpha = 0.7f),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography
                .bodyMedium,
        )

        // The button's row content is the shared RetryButtonContent lambda, which draws the
        // refresh icon and the label.
        Button(
            onClick = onRetry,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(
                    0xFF4FC3F7,
                ),
            ),
            content = RetryButtonContent,
        )
    }
}
