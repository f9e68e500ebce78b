/*
 * Turns a finished Retrofit response into either its body or null, and shows any failure to the
 * user. Both handleResponse overloads branch on the HTTP status. Success codes return the body.
 * 400, 401 and every other code parse the error body as ErrorResponse and show its first entry: as
 * a toast when given a Context, or as an alert dialog when given a FragmentActivity. A 401 also
 * removes the stored access_token before anything is shown.
 */
package gg.veldafen.streamer.network.remote

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import gg.veldafen.android.ui.onBoarding.UserOnBoardingActivity
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.pixplicity.easyprefs.library.Prefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ui.error.ErrorParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Response as ApiResponse

/**
 * T is the body type of the wrapped response. The first handleResponse call reads the error body
 * and uses it up, so a repeat call on the same instance shows no message.
 */
class ResponseHandler<T>(val response: ApiResponse<T>) {

    /**
     * Toast-based variant. UI work is sent to the main thread through GlobalScope, so the caller
     * gets the result at once and the toast appears later. Only 200 or 201 return the body; any
     * other status returns null.
     */
    fun handleResponse(context: Context): T? {
        try {
            val metaCode = response.code()
            val body = response.body()

            // A null body on success is returned as is, so callers can't tell it apart from a
            // failure by the result alone.
            if (metaCode == 200 || metaCode == 201) {
                return body
            }

            if(metaCode == 400){
                try {
                    // errorBody()?.string() drains the one-shot error stream. If the body is
                    // missing or the JSON has no errors entry, the resulting exception is caught
                    // below and no toast is shown.
                    val errorResponse = Gson().fromJson<ErrorResponse>(response.errorBody()?.string(), object : TypeToken<ErrorResponse>() {}.type)
                    // Only the first error is shown. For example, errors [{title: "Invalid",
                    // detail: "Name required"}] gives "Invalid - Name required".
                    val error = errorResponse.errors[0].title + " - " + errorResponse.errors[0].detail

                    GlobalScope.launch(Dispatchers.Main) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            if(metaCode == 401){
                try {
                    Log.d("RoomPrefsUtil", "clearAccessToken: ")
                    // The token is removed before the error body is parsed, so it is cleared even
                    // when parsing fails.
                    Prefs.remove("access_token")
                    try {
                        val errorResponse = Gson().fromJson<ErrorResponse>(response.errorBody()?.string(), object : TypeToken<ErrorResponse>() {}.type)
                        val error = errorResponse.errors[0].title + " - " + errorResponse.errors[0].detail

                        GlobalScope.launch(Dispatchers.Main) {
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // If Prefs was never built, the thrown RuntimeException lands in the outer
                    // catch and skips the onboarding redirect; the method still returns null.
                    val preferences = Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    // The redirect happens only when FEATURE_ZAPS is true; with the flag off, a
                    // 401 just clears the token and shows the toast.
                    if (preferences.getBoolean("FEATURE_ZAPS", false)) {
                        val intent = Intent(context, UserOnBoardingActivity::class.java)
                        // NEW_TASK is needed because context may not be an Activity; CLEAR_TOP
                        // drops any activities above an existing onboarding instance.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        context.startActivity(intent)

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            // Every status other than 200, 201, 400 and 401 falls through to here and gets the
            // same toast.
            try {
                val errorResponse = Gson().fromJson<ErrorResponse>(response.errorBody()?.string(), object : TypeToken<ErrorResponse>() {}.type)
                val error = errorResponse.errors[0].title + " - " + errorResponse.errors[0].detail
                GlobalScope.launch(Dispatchers.Main) {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


        } catch (e: RetrofitInternetCheckInterceptor.NetworkException) {
            Log.e("ResponseHandler", "handleResponse: ", e)
        }

        return null

    }

    /**
     * Dialog-based variant. Unlike the Context overload, it also returns the body for 308 and
     * never redirects on 401. The ErrorParam carries an "OK" label and ctas, but only its title
     * and desc reach the dialog.
     */
    fun handleResponse(activity: FragmentActivity): T? {
        try {
            val metaCode = response.code()
            val body = response.body()

            if(metaCode == 200 || metaCode == 201 || metaCode == 308){
                return body
            }

            if(metaCode == 400){
                try {
                    val errorResponse = Gson().fromJson<ErrorResponse>(response.errorBody()?.string(), object : TypeToken<ErrorResponse>() {}.type)
                    val error = ErrorParam(
                        errorResponse.errors[0].title,
                        errorResponse.errors[0].detail,
                        "OK",
                        errorResponse.errors[0].ctas
                    )
                    // isFinishing is checked when the coroutine is queued, not when it runs, so
                    // the activity can still start finishing in between.
                    if(!activity.isFinishing){
                        GlobalScope.launch(Dispatchers.Main) {
                            AlertDialog.Builder(activity)
                                .setTitle(error.title)
                                .setMessage(error.desc)
                                .show()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            if(metaCode == 401){
                try {
                    Log.d("RoomPrefsUtil", "clearAccessToken: ")
                    Prefs.remove("access_token")
                    // Token removal and parsing share one try, so a parse failure still leaves the
                    // token cleared but shows no dialog.
                    val errorResponse = Gson().fromJson<ErrorResponse>(response.errorBody()?.string(), object : TypeToken<ErrorResponse>() {}.type)
                    val error = ErrorParam(
                        errorResponse.errors[0].title,
                        errorResponse.errors[0].detail,
                        "OK",
                        errorResponse.errors[0].ctas
                    )
                    if(!activity.isFinishing){
                        GlobalScope.launch(Dispatchers.Main) {
                            AlertDialog.Builder(activity)
                                .setTitle(error.title)
                                .setMessage(error.desc)
                                .show()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            try {
                val errorResponse = Gson().fromJson<ErrorResponse>(response.errorBody()?.string(), object : TypeToken<ErrorResponse>() {}.type)
                val error = ErrorParam(
                    errorResponse.errors[0].title,
                    errorResponse.errors[0].detail,
                    "OK",
                    errorResponse.errors[0].ctas
                )
                if(!activity.isFinishing){
                    GlobalScope.launch(Dispatchers.Main) {
                        AlertDialog.Builder(activity)
                            .setTitle(error.title)
                            .setMessage(error.desc)
                            .show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }catch (e: RetrofitInternetCheckInterceptor.NetworkException){
            Log.e("ResponseHandler", "handleResponse: ", e)
        }
        // Reached for every status that is not a success, after any dialog has been queued.
        return null
    }
}
