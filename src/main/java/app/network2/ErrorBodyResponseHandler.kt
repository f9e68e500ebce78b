/*
 * Runs one Retrofit call and publishes its progress to a LiveData as RequestState values:
 * LoadingState first, then either SuccessState with the body or FailedState. Error bodies are
 * parsed with Gson into ErrorResponse, and the first error entry is shown to the user in a toast.
 * A 401 also removes the stored access token and, when the FEATURE_ZAPS preference is on, restarts
 * onboarding. The task lambda is invoked on every handleResponse call, so calling it again repeats
 * the request.
 */
package app.network2

import android.app.Application
import android.content.Context
import android.content.Intent
import gg.veldafen.android.ui.onBoarding.UserOnBoardingActivity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import android.widget.Toast
import com.pixplicity.easyprefs.library.Prefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import gg.veldafen.streamer.network.remote.ErrorResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Response

class ErrorBodyResponseHandler<T>(
    private val taskStatefulResult: MutableLiveData<RequestState<T>>,
    private val task: suspend () -> Response<T>
) {
    /**
     * Assigns LiveData.value directly, which the lifecycle library allows only on the main thread,
     * so this must be called from a main-thread coroutine. Only task() suspends for the network
     * work.
     */
    suspend fun handleResponse(application : Application) {
            val settableLiveData: MutableLiveData<RequestState<T>> =
                taskStatefulResult
            val context: Context = application
            settableLiveData.value = LoadingState()
        try {
                val response = task()
                // Branching uses the raw HTTP code, so only 200 and 201 count as success. A 204 or
                // any other 2xx falls to the else branch and is treated as an error body.
                val statusCode = response.raw().code
                val responseBody = response.body()

                when (statusCode) {
                    200, 201 -> {
                        // A success with a null body posts nothing, which leaves observers on
                        // LoadingState.
                        responseBody?.let { settableLiveData.value = SuccessState(it) }
                    }

                    400 -> {
                        try {
                            // errorBody().string() consumes the stream, so the error body can be
                            // read only once per response. Each branch reads it exactly once.
                            val errorResponse: ErrorResponse = Gson().fromJson(
                                response.errorBody()?.string(),
                                object : TypeToken<ErrorResponse>() {}.type
                            )
                            // Observers get the toString of the whole parsed object, while the
                            // toast gets only the first error. For example, title "Invalid" and
                            // detail "Name required" give "Invalid - Name required".
                            settableLiveData.value = FailedState(null,errorResponse.toString())
                            val message = "${errorResponse.errors[0].title} - ${errorResponse.errors[0].detail}"
                            GlobalScope.launch(Dispatchers.Main) {
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            settableLiveData.value = FailedState(e,null)
                        }
                    }

                    401 -> {
                        try {
                            // Session is no longer valid: drop the stored token
                            Log.d("RoomPrefsUtil", "clearAccessToken: ")
                            // The token is removed first, so it is gone even when the redirect
                            // check or the parsing below throws.
                            Prefs.remove("access_token")

                            // A missing Prefs instance throws here. The catch below posts
                            // FailedState, so no redirect happens.
                            val preferences = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                            if (preferences.getBoolean("FEATURE_ZAPS", false)) {
                                val intent = Intent(context, UserOnBoardingActivity::class.java)
                                // NEW_TASK is required because the activity is started from the
                                // Application context rather than from an activity. CLEAR_TOP
                                // removes any activities above an existing onboarding instance.
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(intent)
                            }

                            val errorResponse: ErrorResponse = Gson().fromJson(
                                response.errorBody()?.string(),
                                object : TypeToken<ErrorResponse>() {}.type
                            )
                            settableLiveData.value = FailedState(null, errorResponse.toString())
                            val message = "${errorResponse.errors[0].title} - ${errorResponse.errors[0].detail}"
                            GlobalScope.launch(Dispatchers.Main) {
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {
                            // If parsing fails, this catch replaces LoadingState with FailedState.
                            e.printStackTrace()
                            settableLiveData.value = FailedState(e,null)
                        }
                    }

                    else -> {
                        try {

                            val errorResponse: ErrorResponse = Gson().fromJson(
                                response.errorBody()?.string(),
                                object : TypeToken<ErrorResponse>() {}.type
                            )
                            settableLiveData.value = FailedState(null, errorResponse.toString())
                            val message = "${errorResponse.errors[0].title} - ${errorResponse.errors[0].detail}"
                            GlobalScope.launch(Dispatchers.Main) {
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {
                            settableLiveData.value = FailedState(e,null)
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                // Reached by exceptions from task() itself, such as network failures, and by
                // anything thrown outside the inner try blocks. The stored message is the
                // exception's localized text.
                settableLiveData.value = FailedState(e, e.localizedMessage)
                Log.e("StatefulResponseHandler", "handleResponse: ", e)
            }

    }

}
