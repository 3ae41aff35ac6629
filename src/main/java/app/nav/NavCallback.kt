package app.nav

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

/**
 * Callback passed to screens that either acts on a [NavHostController] or toggles
 * a boolean state, depending on [type].
 *
 * @property target A [NavHostController] for types 0 and 1, otherwise a [MutableState]
 * holding a [Boolean].
 * @property type 0 navigates to the "admin" route, 1 pops the back stack and any other
 * value toggles the boolean state.
 */
class NavCallback(
    val target: Any,
    val type: Int
) : () -> Unit {
    override fun invoke() {
        when (type) {
            // Types 0 and 1 need a NavHostController target; any other target throws
            // ClassCastException here.
            0 -> (target as NavHostController).navigate("admin")
            1 -> (target as NavHostController).popBackStack()
            else -> {
                // This cast is unchecked, so a non-Boolean value only fails when it is read below.
                val state = target as MutableState<Boolean>
                state.value = !state.value
            }
        }
    }
}
