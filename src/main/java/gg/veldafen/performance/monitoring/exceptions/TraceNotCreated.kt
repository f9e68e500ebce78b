package gg.veldafen.performance.monitoring.exceptions

/**
 * Thrown when the trace was not created.
 */
class TraceNotCreated: RuntimeException()
