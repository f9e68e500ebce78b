package app.network2

/**
 * Posted when the request starts.
 */
class LoadingState(override val isLoading: Boolean = true) : RequestState<Nothing>() {

    override fun toString(): String = "Loading(isLoading=$isLoading)"
}
