package app.network2

/**
 * The handlers emit this only for status 200 or 201 with a non-null body.
 */
data class SuccessState<T>(val data: T, override val isLoading: Boolean = false) : RequestState<T>() {

    // Text form uses the short state name "Success".
    override fun toString(): String = "Success(data=$data, isLoading=$isLoading)"
}
