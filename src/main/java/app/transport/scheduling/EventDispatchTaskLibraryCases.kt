// Library cases R8 merged into app.transport.scheduling.EventDispatchTask (the transport runtime's
// event scheduling), kept aside out of the build because the served library carries its own copy.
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
