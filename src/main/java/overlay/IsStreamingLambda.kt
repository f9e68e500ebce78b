/*
 * Reports whether the controller's listener is streaming, or false when it has no listener.
 */
package overlay

import kotlin.jvm.internal.Lambda

class IsStreamingLambda(private val manager: OverlayController) : Lambda<Boolean>(0), Function0<Boolean> {
    override fun invoke(): Boolean {
        val listener = manager.listener
        return listener?.isStreaming() ?: false
    }
}
