/*
 * A Box that fills the screen, paints the primary container colour behind it and centres its
 * children. The caller's modifier comes first in the chain.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.theme.AppColors

/** Full-screen background of the setup and admin screens, content centred. */
@Composable
fun ScreenContainer(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    // Because the caller's modifier comes first, any padding in it shrinks both the filled area
    // and the painted background.
    Box(
        modifier = modifier.fillMaxSize().background(AppColors.primaryContainer),
        contentAlignment = Alignment.Center,
        content = content
    )
}
