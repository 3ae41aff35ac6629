/*
 * The empty body makes any back press routed here do nothing.
 */
package app.nav

/** Swallows back presses: a kiosk user must not leave the screen. */
class BackPressCallback : () -> Unit {
    override fun invoke() {}
}
