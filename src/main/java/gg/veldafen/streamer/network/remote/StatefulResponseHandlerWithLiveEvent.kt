/*
 * Runs a suspending Retrofit call and turns its response into StatefulResult states held in a
 * caller-supplied MutableLiveData, with payloads wrapped in LiveEvent. There are two overloads.
 * The activity overload sets values directly and reports errors in an AlertDialog. The context
 * overload posts values, reports errors in a Toast and can fall back to cached data through
 * postError. Both emit Loading(true), invoke the task once, then branch on the HTTP code: 200 or
 * 201 gives Success, and every other code parses a Gson ErrorResponse into a failure. On 401, both
 * clear the stored "access_token" first.
 */
package gg.veldafen.streamer.network.remote

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import gg.veldafen.android.ui.onBoarding.UserOnBoardingActivity
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.pixplicity.easyprefs.library.Prefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ui.error.ErrorParam
import gg.veldafen.streamer.utils.LiveEvent
import retrofit2.Response
import java.io.IOException
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The LiveData is owned by the caller, who observes it. Each handleResponse call invokes the task
 * anew, so one handler can be reused for repeated requests.
 */
class StatefulResponseHandlerWithLiveEvent<T>(
    private val taskStatefulResult: MutableLiveData<StatefulResult<LiveEvent<T>>>,
    private val task: suspend () -> Response<T>
) {

    /**
     * Uses LiveData.setValue throughout, so this overload must be called on the main thread.
     */
    suspend fun handleResponse(activity: FragmentActivity) {
        taskStatefulResult.value = Loading(true)
        val response = try {
            task.invoke()
        } catch (e: IOException) {
            // no network or a timeout: observers get the failure instead of staying at Loading
            taskStatefulResult.value = Failed(e, e.localizedMessage, false)
            return
        }
        val code = response.code()
        val body = response.body()
        val errorBody = response.errorBody()
        when (code) {
            // A 200 or 201 with a null body emits nothing, so observers stay at Loading(true).
            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> body?.let {
                taskStatefulResult.value = Success(LiveEvent(it), false)
            }
            HttpURLConnection.HTTP_BAD_REQUEST -> {
                try {
                    // A missing or empty error body makes fromJson yield null. Assigning it to the
                    // non-null ErrorResponse type throws, and the catch below emits Failed(e,
                    // null, false).
                    val errorResponse: ErrorResponse = Gson().fromJson(errorBody?.string(), object : TypeToken<ErrorResponse>() {}.type)
                    // The failure is emitted before errors[0] is read. If the errors list is
                    // empty, the IndexOutOfBoundsException is caught and this value is replaced by
                    // Failed(e, null, false).
                    taskStatefulResult.setValue(Failed(null, errorResponse.toString(), false))
                    val errorParam = ErrorParam(errorResponse.errors[0].title,
                        errorResponse.errors[0].detail,
                        "OK", errorResponse.errors[0].ctas)
                    // The dialog is launched in GlobalScope on Main and is not tied to the
                    // activity's lifecycle, so only the finishing state checked here guards it.
                    if (!activity.isFinishing)
                        GlobalScope.launch(Dispatchers.Main) {
                            AlertDialog.Builder(activity)
                                .setTitle(errorParam.title)
                                .setMessage(errorParam.desc)
                                .setPositiveButton(android.R.string.ok, null)
                                .show()
                        }
                } catch (e: Exception) {
                    taskStatefulResult.setValue(Failed(e, null, false))
                    e.printStackTrace()
                }
            }
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                try {
                    // The token is removed before the body is parsed, so it is cleared even when
                    // the error body cannot be read.
                    Log.d("RoomPrefsUtil", "clearAccessToken: ")
                    Prefs.remove("access_token")
                    val errorResponse: ErrorResponse = Gson().fromJson(errorBody?.string(), object : TypeToken<ErrorResponse>() {}.type)
                    taskStatefulResult.setValue(Failed(null, errorResponse.toString(), false))
                    val errorParam = ErrorParam(errorResponse.errors[0].title,
                        errorResponse.errors[0].detail,
                        "OK", errorResponse.errors[0].ctas)
                    if (!activity.isFinishing)
                        GlobalScope.launch(Dispatchers.Main) {
                            AlertDialog.Builder(activity)
                                .setTitle(errorParam.title)
                                .setMessage(errorParam.desc)
                                .setPositiveButton(android.R.string.ok, null)
                                .show()
                        }
                } catch (e: Exception) {
                    taskStatefulResult.setValue(Failed(e, null, false))
                    e.printStackTrace()
                }
            }
            else -> {
                // All remaining codes, such as 403 or 500, follow the same parse-then-dialog path
                // as 400.
                try {
                    val errorResponse: ErrorResponse = Gson().fromJson(errorBody?.string(), object : TypeToken<ErrorResponse>() {}.type)
                    taskStatefulResult.setValue(Failed(null, errorResponse.toString(), false))
                    val errorParam = ErrorParam(errorResponse.errors[0].title,
                        errorResponse.errors[0].detail,
                        "OK", errorResponse.errors[0].ctas)
                    if (!activity.isFinishing)
                        GlobalScope.launch(Dispatchers.Main) {
                            AlertDialog.Builder(activity)
                                .setTitle(errorParam.title)
                                .setMessage(errorParam.desc)
                                .setPositiveButton(android.R.string.ok, null)
                                .show()
                        }
                } catch (e: Exception) {
                    taskStatefulResult.setValue(Failed(e, null, false))
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Uses postValue, so it can run off the main thread. When values are posted in quick
     * succession, LiveData delivers only the latest, so observers may never see Loading. The
     * useCache and data arguments decide the failure form through postError.
     */
    suspend fun handleResponse(context: Context, useCache: Boolean, data: T?) {
        taskStatefulResult.postValue(Loading(true))
        try {
            val response = task.invoke()
            val code = response.code()
            val body = response.body()
            val errorBody = response.errorBody()
            when (code) {
                // A 200 or 201 with a null body posts nothing further.
                HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> body?.let {
                    taskStatefulResult.postValue(Success(LiveEvent(it), false))
                }
                HttpURLConnection.HTTP_BAD_REQUEST -> {
                    try {
                        val errorResponse: ErrorResponse = Gson().fromJson(errorBody?.string(), object : TypeToken<ErrorResponse>() {}.type)
                        postError(data, errorResponse.toString(), useCache)
                        // For example, title "Bad request" and detail "Missing field" produce "Bad
                        // request - Missing field".
                        val message = errorResponse.errors[0].title + " - " + errorResponse.errors[0].detail
                        GlobalScope.launch(Dispatchers.Main) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // e.message may be null, which postError passes through as the failure
                        // message.
                        postError(data, e.message, useCache)
                    }
                }
                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    try {
                        Log.d("RoomPrefsUtil", "clearAccessToken: ")
                        Prefs.remove("access_token")
                        // A null Prefs.getPreferences() throws here. The catch turns it into postError with that
                        // text, and the onboarding navigation is skipped. The navigation comes before the error
                        // body is read, so an empty or unreadable body cannot skip it.
                        val prefs = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        // Send the user back to onboarding once the session is gone
                        if (prefs.getBoolean("FEATURE_ZAPS", false)) {
                            // FLAG_ACTIVITY_NEW_TASK is required because context may not be an
                            // Activity. CLEAR_TOP removes any activities above an existing
                            // onboarding instance.
                            val freeUserIntent = Intent(context, UserOnBoardingActivity::class.java)
                            freeUserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            context.startActivity(freeUserIntent)
                        }
                        val errorResponse: ErrorResponse = Gson().fromJson(errorBody?.string(), object : TypeToken<ErrorResponse>() {}.type)
                        postError(data, errorResponse.toString(), useCache)
                        val message = errorResponse.errors[0].title + " - " + errorResponse.errors[0].detail
                        GlobalScope.launch(Dispatchers.Main) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        postError(data, e.message, useCache)
                        e.printStackTrace()
                    }
                }
                else -> {
                    try {
                        val errorResponse: ErrorResponse = Gson().fromJson(errorBody?.string(), object : TypeToken<ErrorResponse>() {}.type)
                        postError(data, errorResponse.toString(), useCache)
                        val message = errorResponse.errors[0].title + " - " + errorResponse.errors[0].detail
                        GlobalScope.launch(Dispatchers.Main) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        // Unlike the other branches, toString() turns a null exception message
                        // into the text "null".
                        postError(data, e.message.toString(), useCache)
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: IOException) {
            // No network ("No network available.") or a timeout from the task is posted as an
            // error. Any other exception thrown by the task propagates to the caller.
            postError(data, e.localizedMessage, useCache)
        }
    }

    /**
     * With useCache true, a failure carries the cached data, but a null data posts nothing,
     * leaving observers at Loading. With useCache false, data is ignored and a plain Failed is
     * posted.
     */
    private fun postError(data: T?, message: String?, useCache: Boolean) {
        if (useCache) {
            data?.let{ taskStatefulResult.postValue(FailedWithCachedData(LiveEvent(it), null, message, false)) }
        } else {
            taskStatefulResult.postValue(Failed(null, message, false))
        }
    }
}
