package app.network2

/**
 * Either field may be null. The outer catch sets both from the same exception.
 */
data class FailedState(
    val exception: Exception?,
    val apiErrorMessage: String?,
    override val isLoading: Boolean = false
) : RequestState<Nothing>() {

    // Text form uses the short state name "Failed".
    override fun toString(): String =
        "Failed(exception=$exception, apiErrorMessage=$apiErrorMessage, isLoading=$isLoading)"
}
