package app.transport.scheduling

import app.welsania.WelsaNiaDialog
import com.dravaro.network.data.zap.UsersZapReaction

/**
 * kind picks the job to run, and the four arguments are cast to the types that job expects.
 * Callers must pass them in the matching order.
 */
class EventDispatchTask(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val runtime = first as TransportRuntime
                val request = second as LinkRequest
                val callback = third as Callback
                val envelope = fourth as EventEnvelope
                val logger = TransportRuntime.logger
                try {
                    val backend = runtime.registry.find(request.backendName())
                        ?: run {
                            val message = String.format("Transport backend '%s' is not registered", request.backendName())
                            logger.warning(message)
                            callback.onScheduled(IllegalArgumentException(message))
                            return
                        }

                    val delivery = backend.prepare(envelope)
                    runtime.executor.execute(ConnectChecker(runtime, request, delivery))
                    // Success is reported only after the checker is queued. Any exception before
                    // this goes to the catch and reaches the callback instead.
                    callback.onScheduled(null)
                } catch (e: Exception) {
                    logger.warning("Error scheduling event ${e.message}")
                    callback.onScheduled(e)
                }
            }
            else -> {
                // Every kind other than 0 removes the reaction, refreshes the list, notifies the
                // listener and then closes the dialog.
                @Suppress("UNCHECKED_CAST")
                val reactions = first as ArrayList<UsersZapReaction>
                val reaction = second as UsersZapReaction
                val dialog = third as WelsaNiaDialog
                val label = fourth as String?
                reactions.remove(reaction)
                dialog.adapter?.allReactionItems = reactions
                dialog.adapter?.notifyDataSetChanged()
                dialog.listener?.onReactionRemoved(reaction, label)
                dialog.dismiss()
            }
        }
    }
}
