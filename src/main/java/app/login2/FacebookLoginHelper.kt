package app.login2

import android.app.Activity
import android.content.Intent
import android.util.Log

import androidx.fragment.app.Fragment

import app.analytics.trackSafely
import app.analytics.trackWithProperty

import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookException

import e7.r_2
import e7.v_2
import e7.x_2
import e7.z_2

import f6.l_2

/**
 * The public constructors set exactly one of activity or fragment. logIn tries the activity first,
 * but the publish step tries the fragment first.
 */
internal class FacebookLoginHelper private constructor(
    private var activity: Activity?,
    private var fragment: Fragment?,
    private val listener: LoginListener?,
) {

    constructor(activity: Activity?, listener: LoginListener?) : this(activity, null, listener)
    constructor(fragment: Fragment?, listener: LoginListener?) : this(null, fragment, listener)

    private var callbackManager: u6.d_2? = null
    private var loginManager: x_2? = null
    private val readPermissions: Collection<String> = listOf("public_profile", "email", "pages_show_list", "pages_read_engagement", "pages_manage_posts");
    private val publishPermissions: Collection<String> = listOf("publish_video");

    fun logIn(requestPublish: Boolean) {

        // Each logIn makes a new callbackManager, so handleActivityResult only routes results for
        // the most recent login.
        callbackManager = u6.d_2()
        loginManager = x_2.f_3.a()
        loginManager?.d()

        loginManager?.let {
            val manager = callbackManager
            val callback = LoginCallback(requestPublish, this)
            // The callback map is read from the concrete u6.d_2 type, so any other manager type is
            // rejected.
            if (manager !is u6.d_2) {
                throw FacebookException("Unexpected CallbackManager, please use the provided Factory.")
            }
            // Register the login callback under the login request code
            val requestCode = u6.d_2.c_2.Login.toRequestCode()
            manager.a.put(requestCode, v_2(it, callback))
        }

        // The fragment path runs only when activity is null. If both are null, no request starts.
        activity?.let { activity ->
            loginManager?.let { loginManager ->
                x_2.h(readPermissions)
                loginManager.c(activity, r_2(readPermissions))
            }
        } ?: fragment?.let { fragment ->
            loginManager?.let { loginManager ->
                val permissions = readPermissions
                val callback = u6.r_2(fragment)
                x_2.h(permissions)
                val request = r_2(permissions)
                val loginRequest = loginManager.a(request)
                loginManager.f(x_2.c_2(callback), loginRequest)
            }
        }
    }

    /**
     * The host must forward its onActivityResult here. Before logIn has run, this does nothing.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.let { manager ->
            // Instance callbacks first, then the shared static ones
            val callback = manager.a[requestCode]
            // When no callback is registered on this instance for the code, the static map is read
            // while holding the lock on u6.d_2.b.
            if (callback == null) {
                val staticCallback = synchronized(u6.d_2.b) {
                    u6.d_2.c[requestCode]
                }
                staticCallback?.onActivityResult(resultCode, data)
            } else {
                callback.onActivityResult(resultCode, data)
            }
        }
    }

    private class LoginCallback(
        private val requestPublish: Boolean,
        private val helper: FacebookLoginHelper
    ) : l_2<z_2> {

        override fun a(exception: FacebookException) {
            Log.d("FbConnectHelper", "onError: ${exception.localizedMessage} ${exception.stackTrace}")
            // On an authorization error, d() is called on a new x_2 instance when f6.a_2.b_2.b()
            // is non-null, before the failure is reported.
            if (exception is FacebookAuthorizationException) {
                if (f6.a_2.b_2.b() != null) {
                    x_2.f_3.a().d()
                }
            }
            // listener must be non-null by the time any result arrives, because every outcome
            // dereferences it.
            helper.listener!!.onLoginFailed(exception.message)
        }

        override fun onCancel() {
            Log.d("FbConnectHelper", "onCancel: ")
            helper.listener!!.onLoginFailed("User cancelled.")
        }

        /**
         * A publish request follows only when requestPublish is set and the granted set c contains
         * "public_profile". Otherwise success is reported at once.
         */
        override fun b(result: z_2) {
            if (requestPublish) {
                if (result.c.contains("public_profile")) {
                    // The same callback receives the result of this second request.
                    helper.fragment?.let { fragment ->
                        helper.loginManager?.let { loginManager ->
                            val permissions = helper.publishPermissions
                            val callback = u6.r_2(fragment)
                            x_2.g(permissions)
                            val request = r_2(permissions)
                            val loginRequest = loginManager.a(request)
                            loginManager.f(x_2.c_2(callback), loginRequest)
                        }
                    } ?: helper.activity?.let { activity ->
                        helper.loginManager?.let { loginManager ->
                            val permissions = helper.publishPermissions
                            x_2.g(permissions)
                            val request = r_2(permissions)
                            loginManager.c(activity, request)
                        }
                    }
                } else {
                    handleLoginSuccess(result)
                }
            } else {
                handleLoginSuccess(result)
            }
        }

        private fun handleLoginSuccess(result: z_2) {
            val appSettings = result.a
            Log.d("FbConnectHelper", "onLoginSuccess: $appSettings")

            // Analytics are skipped when there is no context, but the listener is still notified.
            val context = helper.activity?.baseContext ?: helper.fragment?.requireContext()
            if (context != null) {
                trackWithProperty(context, "Login", null)
                trackSafely(context, "fb_mobile_complete_registration")
            }

            helper.listener!!.onLoginSucceeded(appSettings)
        }
    }

    interface LoginListener {
        fun onLoginSucceeded(appSettings: f6.a_2)
        fun onLoginFailed(message: String?)
    }
}
