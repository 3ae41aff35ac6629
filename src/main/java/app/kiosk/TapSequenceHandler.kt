/*
 * Turns pointer taps into a hidden gesture. The count and the last tap time live in state the
 * caller holds, so they survive recomposition.
 */
package app.kiosk

import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.geometry.Offset

/** Counts quick taps: the 5th tap, each less than 1 s after the one before, calls [onGesture]. */
internal class TapSequenceHandler(
    private val onGesture: () -> Unit,
    private val lastTapTime: MutableLongState,
    private val tapCount: MutableIntState,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        val now = SystemClock.uptimeMillis()
        // Uptime is unaffected by clock changes. Taps at 0, 400, 800, 1200 and 1600 ms fire; a gap
        // of a full 1000 ms restarts at 1.
        tapCount.intValue = if (now - lastTapTime.longValue < 1000L) tapCount.intValue + 1 else 1
        lastTapTime.longValue = now
        if (tapCount.intValue >= 5) {
            // Reset before the callback, so the next quick tap starts a fresh sequence.
            tapCount.intValue = 0
            onGesture()
        }
    }
}
