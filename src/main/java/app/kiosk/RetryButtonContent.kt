/*
 * Supplies the row content of the retry button: a refresh icon, an 8 dp gap and a label, laid out
 * side by side by the button's RowScope. The icon's vector path is built on the first composition
 * and saved in a file-private variable, so later compositions skip the path work. No size modifier
 * is set, so the Icon uses its default size.
 */
package app.kiosk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

/** The refresh icon, built on first use. */
private var cachedRefreshIcon: ImageVector? = null

internal val RetryButtonContent: @Composable RowScope.() -> Unit = {
    // Build and cache the refresh icon on first use
    var refreshIcon = cachedRefreshIcon
    if (refreshIcon == null) {
        refreshIcon = ImageVector.Builder("Filled.Refresh", 24.dp, 24.dp, 24f, 24f)
            .addPath(
                PathBuilder().apply {
                    // The path starts at (17.65,6.35) and curves to the top of the outer circle at
                    // (12,4); the relative curve then reaches the left-most point, at 12 - 7.99 =
                    // 4.01, y 12.
                    moveTo(17.65f, 6.35f)
                    curveTo(16.2f, 4.9f, 14.21f, 4.0f, 12.0f, 4.0f)
                    curveToRelative(-4.42f, 0.0f, -7.99f, 3.58f, -7.99f, 8.0f)
                    // The reflected curve mirrors the previous control point and ends at (4.01 +
                    // 7.99, 12 + 8) = (12,20), the bottom of the outer arc.
                    reflectiveCurveToRelative(3.57f, 8.0f, 7.99f, 8.0f)
                    // This curve ends at (12 + 7.73, 20 - 6) = (19.73,14).
                    curveToRelative(3.73f, 0.0f, 6.84f, -2.55f, 7.73f, -6.0f)
                    // The path steps left 2.08 units to (17.65,14) and then traces the inner arc,
                    // of radius 6, back through (12,18), (6,12) and (12,6).
                    horizontalLineToRelative(-2.08f)
                    curveToRelative(-0.82f, 2.33f, -3.04f, 4.0f, -5.65f, 4.0f)
                    curveToRelative(-3.31f, 0.0f, -6.0f, -2.69f, -6.0f, -6.0f)
                    reflectiveCurveToRelative(2.69f, -6.0f, 6.0f, -6.0f)
                    curveToRelative(1.66f, 0.0f, 3.14f, 0.69f, 4.22f, 1.78f)
                    // From (16.22,7.78) the path draws the arrowhead: to (13,11), right to
                    // (20,11), up to (20,4), then by (-2.35,2.35) back to the start point.
                    lineTo(13.0f, 11.0f)
                    horizontalLineToRelative(7.0f)
                    verticalLineTo(4.0f)
                    lineToRelative(-2.35f, 2.35f)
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
        // The icon is saved only after the build completes; every button that uses this lambda
        // shares it.
        cachedRefreshIcon = refreshIcon
    }
    Icon(
        imageVector = refreshIcon,
        contentDescription = null,
    )
    Spacer(Modifier.width(8.dp))
    Text(
        text = "Tentar novamente",
    )
}
