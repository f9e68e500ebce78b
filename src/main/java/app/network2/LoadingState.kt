package app.network2

/**
 * Posted when the request starts.
 */
class LoadingState(override val isLoading: Boolean = true) : StatefulResult2<Nothing>() {

    override fun toString(): String = "Loading(isLoading=$isLoading)"
}
