/*
 * Suspends in tap detection for this pointer scope. Long presses go to an ActionHandler, and taps
 * go to a TapSequenceHandler that receives the caller's long and int states, which live outside
 * this coroutine and so persist across taps.
 */
package app.kiosk

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.input.pointer.PointerInputScope
import app.nav.ActionHandler

/**
 * Detects taps in this pointer input scope and hands the action and the
 * tap-tracking state to the gesture handlers.
 */
internal suspend fun PointerInputScope.KioskPointerInputCoroutine(
    onGesture: () -> Unit,
    longState: MutableLongState,
    intState: MutableIntState,
) {
    val actionHandler = ActionHandler(onGesture, 2)
    val tapHandler = TapSequenceHandler(onGesture, longState, intState)
    // detectTapGestures loops over gestures until the coroutine is cancelled, so this call does
    // not return while input is being handled.
    detectTapGestures(onLongPress = actionHandler, onTap = tapHandler)
}
