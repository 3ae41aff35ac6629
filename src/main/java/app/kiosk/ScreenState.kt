/*
 * Loading, loaded and no-connection are stateless objects, so each has one shared instance.
 */
package app.kiosk

/** What the kiosk screen shows over the WebView. */
sealed class ScreenState

object LoadingState : ScreenState()

object LoadedState : ScreenState()

object NoConnectionState : ScreenState()
