/*
 * Screen state that carries an error message and prints it compactly.
 */
package app.kiosk

data class ErrorState(
    val message: String
) : ScreenState() {
    override fun toString(): String = "Error(message=$message)"
}
