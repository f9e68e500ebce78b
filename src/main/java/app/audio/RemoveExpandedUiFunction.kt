/*
 * A zero-argument callable that runs removeExpandedUI on the bound overlay.
 */
package app.audio

class RemoveExpandedUiFunction(private val th: ExpandedPortraitOverlay) : Function0<Unit> {
    override fun invoke() {
        th.removeExpandedUI()
    }
}
