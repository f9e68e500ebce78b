/*
 * Reports whether the controller's listener is streaming, or false when there is none.
 */
package overlay

class StreamingStateCheck(private val owner: OverlayController) : () -> Boolean {
    override fun invoke(): Boolean = owner.listener?.isStreaming() ?: false
}
