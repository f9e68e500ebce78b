/*
 * Drives the LiveData from LoadingState to one final RequestState per call, choosing that state
 * from the raw HTTP status code. Failures carry the fixed texts "error 400", "error 401" or
 * "something went wrong", or the exception when the call itself throws. Success needs a 200 or 201
 * with a non-null body.
 */
package app.network2

import android.app.Application
import android.content.Context
import android.content.Intent
import gg.veldafen.android.ui.onBoarding.UserOnBoardingActivity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.pixplicity.easyprefs.library.Prefs
import retrofit2.Response

/**
 * Same flow as ErrorBodyResponseHandler, but the body is wrapped in DataWrapper. Errors get fixed
 * messages instead of a parsed error body, and no toast is shown.
 */
class SimpleResponseHandler<T>(
    private val taskStatefulResult: MutableLiveData<RequestState<DataWrapper<T>>>,
    private val task: suspend () -> Response<T>
) {
     /**
      * Sets LiveData.value directly, so this must run on the main thread. Only task() suspends.
      */
     suspend fun handleResponse(application : Application) {

            val settableLiveData: MutableLiveData<RequestState<DataWrapper<T>>> = taskStatefulResult
            val context: Context = application

            settableLiveData.value = LoadingState()
            try {
                val response = task()
                val statusCode = response.raw().code
                val responseBody = response.body()

                when (statusCode) {
                    200, 201 -> {
                        // With a null body, nothing is posted after LoadingState.
                        responseBody?.let {
                            val dataWrapper = DataWrapper<T>(it)
                            settableLiveData.value = SuccessState(dataWrapper)
                        }
                    }

                    400 -> {
                        try {
                            settableLiveData.value = FailedState(null,"error 400")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            settableLiveData.value =
                                FailedState(e,null)
                        }
                    }

                    401 -> {
                        try {
                            // Session is no longer valid: drop the stored token
                            Log.d("RoomPrefsUtil", "clearAccessToken: ")
                            Prefs.remove("access_token")
                            // Unlike in ErrorBodyResponseHandler, the failure is posted before the
                            // Prefs lookup. Observers therefore see "error 401" even when a
                            // missing Prefs instance throws and the redirect is skipped.
                            settableLiveData.value = FailedState(null, "error 401")

                            val preferences = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                            if (preferences.getBoolean("FEATURE_ZAPS", false)) {
                                val intent = Intent(context, UserOnBoardingActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                // Starting from the Application context needs NEW_TASK. CLEAR_TOP
                                // drops any activities above an existing onboarding instance.
                                context.startActivity(intent)
                            }
                        } catch (e: Exception) {
                            // Only prints the error: the state already set above is left as it is.
                            e.printStackTrace()
                        }
                    }

                    else -> {
                        try {
                            // Covers every other status, including 204 and 5xx codes, with one
                            // fixed message.
                            settableLiveData.value = FailedState(null, "something went wrong" )
                        } catch (e: Exception) {
                            settableLiveData.value =
                                FailedState(e,null)
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches failures of task() itself, such as network errors, and stores the
                // exception with its localized message. Unlike ErrorBodyResponseHandler, nothing
                // is logged here.
                settableLiveData.value = FailedState(e, e.localizedMessage)
            }
        }

}
