/*
 * Runs a suspend HTTP call and reports its progress and outcome through a LiveData of
 * StatefulResult: Loading first, then Success or Failed. The branch is chosen by status code. 200
 * and 201 deliver the body. Any other code parses the error body as ErrorResponse, posts Failed
 * with it and toasts the first error's title and detail. A 401 also removes the stored access
 * token and may restart onboarding. Any exception other than cancellation becomes Failed carrying
 * that exception.
 */
package gg.veldafen.streamer.network.remote

import android.content.Context
import android.content.Intent
import gg.veldafen.android.ui.onBoarding.UserOnBoardingActivity
import android.content.SharedPreferences
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.pixplicity.easyprefs.library.Prefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Response
import java.net.HttpURLConnection
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds one call and the LiveData it reports to; each handleResponse call reruns the call and
 * posts a fresh sequence of states to the same LiveData.
 */
class StatefulResponseHandler<T>(
    private val taskStatefulResult: MutableLiveData<StatefulResult<T>>,
    private val task: suspend () -> Response<T>,
) {

    /**
     * Must be called from a coroutine; the context is used both for toasts and, on 401, for
     * starting the onboarding activity.
     */
    suspend fun handleResponse(context: Context) {
        // postValue is used throughout so posting works from any thread; observers receive the
        // value on the main thread.
        taskStatefulResult.postValue(Loading(true))
        try {
            val response = task()
            // HTTP status code of the raw response
            val code = response.raw().code
            val successResponse = response.body()
            val errorBody = response.errorBody()
            when (code) {
                HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> {
                    // A null body posts nothing more, so Loading is the last value observers
                    // receive.
                    successResponse?.let {
                        taskStatefulResult.postValue(Success(it, false))
                    }
                }

                HttpURLConnection.HTTP_BAD_REQUEST -> {
                    try {
                        val errorResponse: ErrorResponse = Gson().fromJson(
                            errorBody?.string(),
                            object : TypeToken<ErrorResponse?>() {}.type
                        )
                        // Failed is posted before the message is built, so an empty errors list
                        // throws here after posting, and the catch then posts a second Failed with
                        // the exception.
                        taskStatefulResult.postValue(Failed(null, errorResponse.toString(), false))
                        val validationMessage =
                            errorResponse.errors[0].title + " - " + errorResponse.errors[0].detail
                        // Toasts must be shown on the main thread, while this method may be
                        // running on a background dispatcher.
                        GlobalScope.launch(Dispatchers.Main) {
                            Toast.makeText(context, validationMessage, Toast.LENGTH_SHORT).show()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        taskStatefulResult.postValue(Failed(ex, null, false))
                    }
                }

                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    try {
                        // drop the stored access token
                        Log.d("RoomPrefsUtil", "clearAccessToken: ")
                        // The token is cleared before parsing, so it is dropped even when the body
                        // cannot be read. If parsing fails in this branch, the catch posts Failed.
                        Prefs.remove("access_token")

                        // A missing preferences instance throws, and the catch below turns that
                        // into Failed without starting onboarding or parsing the body.
                        val preferences: SharedPreferences = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        // send the user back to onboarding when the feature flag is set
                        if (preferences.getBoolean("FEATURE_ZAPS", false)) {
                            val intent = Intent(context, UserOnBoardingActivity::class.java)
                            // NEW_TASK allows starting the activity from a non-activity context;
                            // CLEAR_TOP removes activities above an existing onboarding instance.
                            intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            )
                            context.startActivity(intent)
                        }

                        val errorResponse: ErrorResponse = Gson().fromJson(
                            errorBody?.string(),
                            object : TypeToken<ErrorResponse?>() {}.type
                        )
                        taskStatefulResult.postValue(Failed(null, errorResponse.toString(), false))
                        val validationMessage =
                            errorResponse.errors[0].title + " - " + errorResponse.errors[0].detail
                        GlobalScope.launch(Dispatchers.Main) {
                            Toast.makeText(context, validationMessage, Toast.LENGTH_SHORT).show()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        taskStatefulResult.postValue(Failed(ex, null, false))
                    }
                }

                else -> {
                    try {
                        // Every other status, including other 2xx codes and server errors, is
                        // parsed and reported the same way as a 400.
                        val errorResponse: ErrorResponse = Gson().fromJson(
                            errorBody?.string(),
                            object : TypeToken<ErrorResponse?>() {}.type
                        )
                        taskStatefulResult.postValue(Failed(null, errorResponse.toString(), false))
                        val validationMessage =
                            errorResponse.errors[0].title + " - " + errorResponse.errors[0].detail
                        GlobalScope.launch(Dispatchers.Main) {
                            Toast.makeText(context, validationMessage, Toast.LENGTH_SHORT).show()
                        }
                    } catch (ex: java.lang.Exception) {
                        taskStatefulResult.postValue(Failed(ex, null, false))
                        ex.printStackTrace()
                    }
                }
            }
        } catch (ex: CancellationException) {
            // Rethrown so coroutine cancellation still propagates instead of being reported as
            // Failed.
            throw ex
        } catch (ex: java.lang.Exception) {
            // Reached for failures in task() itself, such as network errors, and for anything
            // thrown outside the inner catches; the message is the exception's localized text.
            taskStatefulResult.postValue(Failed(ex, ex.localizedMessage, false))
            Log.e("StatefulResponseHandler", "handleResponse: ", ex)
        }
    }
}
