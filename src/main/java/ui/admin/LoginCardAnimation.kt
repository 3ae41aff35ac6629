/*
 * Wraps the login error or lockout message in a card with 8dp rounded corners. The card is tinted
 * with the warning amber at 10% opacity, so the amber text from LoginErrorText sits on a faint
 * background of the same hue.
 */
package ui.admin

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

@Composable
private fun AnimatedVisibilityScope.LoginCardAnimation(
    isLocked: Boolean,
    remainingMillis: Long,
    errorMessage: String?
) {
    val loginCardContainerColor = AppColors.warningAmber.copy(alpha = 0.1f)
    Card(
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = loginCardContainerColor)
    ) {
        LoginErrorText(isLocked, remainingMillis, errorMessage)
    }
}
