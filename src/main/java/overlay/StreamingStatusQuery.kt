package overlay

/** The is-streaming query (StreamingStateCheck, IsStreamingLambda) under the name ExpandedOverlayViewModel gives it. */
typealias StreamingStatusQuery = () -> Boolean
