/*
 * Drives the Facebook SDK's LoginManager through a CallbackManager that logIn creates anew on each
 * call. Results only reach LoginCallback when the host forwards onActivityResult to
 * handleActivityResult. A successful read login can start a second, publish login through the same
 * manager and callback, and that login's success lands in onSuccess again. Analytics events are
 * sent only for the success that finally reaches the listener.
 */
package app.login2

import android.app.Activity
import android.content.Intent
import android.util.Log

import androidx.fragment.app.Fragment

import app.analytics3.AnalyticsApiImpl

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Facebook login for an activity or a fragment: asks for the read permissions and, when
 * requestPublish is set and public_profile was granted, then for publish_video; the listener gets
 * the access token or the failure. handleActivityResult must be given the host's activity results.
 */
internal class FacebookLoginHelper private constructor(
    private var activity: Activity?,
    private var fragment: Fragment?,
    private val listener: LoginListener?,
) {

    constructor(activity: Activity?, listener: LoginListener?) : this(activity, null, listener)
    constructor(fragment: Fragment?, listener: LoginListener?) : this(null, fragment, listener)

    private var callbackManager: CallbackManager? = null
    private var loginManager: LoginManager? = null
    private val readPermissions: Collection<String> = listOf("public_profile", "email", "pages_show_list", "pages_read_engagement", "pages_manage_posts");
    private val publishPermissions: Collection<String> = listOf("publish_video");

    fun logIn(requestPublish: Boolean) {
        // A fresh CallbackManager per call, so results are routed through the one registered just
        // below.
        callbackManager = CallbackManager.Factory.create()
        loginManager = LoginManager.getInstance()
        // Any earlier session is logged out first.
        loginManager?.logOut()
        // The callback is registered before the login starts, so the login's result reaches it.
        loginManager?.registerCallback(callbackManager, LoginCallback(requestPublish, this))

        // The activity wins when both hosts are set; with neither set, no login starts.
        activity?.let { activity ->
            loginManager?.logInWithReadPermissions(activity, readPermissions)
        } ?: fragment?.let { fragment ->
            loginManager?.logInWithReadPermissions(fragment, readPermissions)
        }
    }

    /**
     * Before logIn, callbackManager is null and the result is ignored.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    private class LoginCallback(
        private val requestPublish: Boolean,
        private val helper: FacebookLoginHelper
    ) : FacebookCallback<LoginResult> {

        override fun onError(error: FacebookException) {
            Log.d("FbConnectHelper", "onError: ${error.localizedMessage} ${error.stackTrace}")
            // An authorization error with a stored token logs that session out.
            if (error is FacebookAuthorizationException) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut()
                }
            }
            // The listener must be non-null; !! throws otherwise. The message passed on may be
            // null.
            helper.listener!!.onLoginFailed(error.message)
        }

        override fun onCancel() {
            Log.d("FbConnectHelper", "onCancel: ")
            helper.listener!!.onLoginFailed("User cancelled.")
        }

        /**
         * A publish request follows only when requestPublish is set and the granted permissions
         * contain "public_profile". Otherwise success is reported at once.
         */
        override fun onSuccess(result: LoginResult) {
            // The publish login's own success comes back here with requestPublish still true. If
            // its recentlyGrantedPermissions lacks public_profile, it goes to handleLoginSuccess.
            if (requestPublish && result.recentlyGrantedPermissions.contains("public_profile")) {
                // Unlike logIn, the fragment is tried before the activity here.
                helper.fragment?.let { fragment ->
                    helper.loginManager?.logInWithPublishPermissions(fragment, helper.publishPermissions)
                } ?: helper.activity?.let { activity ->
                    helper.loginManager?.logInWithPublishPermissions(activity, helper.publishPermissions)
                }
            } else {
                handleLoginSuccess(result)
            }
        }

        private fun handleLoginSuccess(result: LoginResult) {
            val accessToken = result.accessToken
            Log.d("FbConnectHelper", "onLoginSuccess: $accessToken")

            // The activity's base context is preferred. requireContext throws if the fragment is
            // not attached.
            val context = helper.activity?.baseContext ?: helper.fragment?.requireContext()
            if (context != null) {
                // Both events are skipped when neither host is set, but the listener is still told
                // of the success.
                AnalyticsApiImpl.trackWithProperty(context, "Login", null)
                AnalyticsApiImpl.trackSafely(context, "fb_mobile_complete_registration")
            }

            helper.listener!!.onLoginSucceeded(accessToken)
        }
    }

    /**
     * Exactly one of these is called per login attempt. onLoginFailed gets the SDK error message
     * or "User cancelled.".
     */
    interface LoginListener {
        fun onLoginSucceeded(accessToken: AccessToken)
        fun onLoginFailed(message: String?)
    }
}
