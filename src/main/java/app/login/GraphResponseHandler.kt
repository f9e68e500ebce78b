/*
 * Routes a graph response callback by the integer type fixed at construction. Type 0 reads the
 * payload as a list of a_2 items and, when the response carries no error and its d object reports
 * success, passes each item's a to e_2.a. Any other type reads the payload as h_2. Unless its p
 * flag is set, that path either hands an error to U or builds a c_2 device login code from the
 * response body and hands it to Y.
 */
package app.login

import app.login.a_2
import com.facebook.FacebookException
import e7.h_2
import f6.r_2
import f6.w
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import w6.e_2

/**
 * The payload's runtime type must match type; a mismatch fails with ClassCastException at the cast
 * inside a, not here.
 */
internal class GraphResponseHandler(private val payload: Any, private val type: Int) :
    r_2.b_2 {

    override fun a(response: w) {
        when (type) {
            0 -> {
                val payload = payload as ArrayList<a_2>
                try {
                    if (response.c == null) {
                        // A null d gives null and skips the loop, while a d without a success key
                        // throws JSONException, which is swallowed, so nothing is reported either
                        // way.
                        if (response.d?.getBoolean("success") == true) {
                            for (item in payload) {
                                e_2.a(item.a)
                            }
                        }
                    }
                } catch (e: JSONException) {
                }

            }
            else -> {
                val payload = payload as h_2
                // With p set, the response is dropped and neither U nor Y is called.
                if (!payload.p) {
                    val error = response.c
                    if (error != null) {
                        // The error's own exception is preferred, and a bare FacebookException is
                        // built only when that field is null.
                        var exception: FacebookException? = error.p
                        if (exception == null) {
                            exception = FacebookException()
                        }
                        payload.U(exception)
                        return
                    }
                    // A null body becomes an empty JSONObject, so the first getString throws
                    // JSONException and the failure reaches U.
                    val body = response.b ?: JSONObject()
                    val deviceLoginCode = h_2.c_2()
                    try {
                        deviceLoginCode.b = body.getString("user_code")
                        // The user code fills the %1$s slot of the URL template, formatted with
                        // Locale.ENGLISH.
                        deviceLoginCode.a =
                            java.lang.String.format(
                                Locale.ENGLISH,
                                "https://facebook.com/device?user_code=%1\$s&qr=1",
                                deviceLoginCode.b
                            )
                        deviceLoginCode.c = body.getString("code")
                        deviceLoginCode.d = body.getLong("interval")
                    } catch (exception2: JSONException) {
                        // Any missing field returns before Y, so Y only receives a code with all
                        // four fields set.
                        payload.U(FacebookException(exception2))
                        return
                    }
                    payload.Y(deviceLoginCode)
                }
            }
        }
    }
}
