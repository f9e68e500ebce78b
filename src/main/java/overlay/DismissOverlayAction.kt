/*
 * Callable action that hides the overlay widget through its controller.
 */
package overlay

class DismissOverlayAction(private val owner: OverlayController) : () -> Unit {
    override fun invoke() {
        owner.setWidgetVisible(false)
    }
}
