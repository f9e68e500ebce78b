package app.network2

/**
 * The state of a request that SimpleResponseHandler and ErrorBodyResponseHandler post:
 * LoadingState, then SuccessState or FailedState.
 */
sealed class RequestState<out T> {
    abstract val isLoading: Boolean
}
