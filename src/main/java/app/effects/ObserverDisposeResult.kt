/*
 * Ties removing a lifecycle observer to a Compose effect leaving the composition, so the observer
 * stays registered no longer than the effect that added it.
 */
package app.effects

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** A DisposableEffect's dispose result that removes [observer] from [owner]'s lifecycle. */
class ObserverDisposeResult(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver,
    private val kind: Int,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
