/*
 * Shared colour constants. Each is an ARGB Long with alpha FF, so every colour is fully opaque;
 * primaryContainer and surfaceTint hold the same value.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color

object AppColors {
    val primary = Color(0xFF1565C0)
    val primaryContainer = Color(0xFF0D2B55)
    val accent = Color(0xFF1E88E5)
    val surfaceTint = Color(0xFF0D2B55)
    val onSurface = Color(0xFF212121)
    val muted = Color(0xFF616161)
    val error = Color(0xFFD32F2F)
    val errorTint = Color(0xFFC62828)
    val warningAmber = Color(0xFFE65100)
    val success = Color(0xFF2E7D32)
    val successGreen = Color(0xFF388E3C)
}
