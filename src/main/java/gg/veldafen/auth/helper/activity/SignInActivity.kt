/*
 * Runs a Google or Facebook sign-in for a calling activity and returns the resulting credential as
 * the activity result. onCreate reads the "type" extra. For "google_sign_in" it launches Google's
 * sign-in intent with request code 1212; for any other value it builds a FacebookLoginHelper and
 * starts its login. Results come back through onActivityResult, which resolves the Google account
 * itself or passes the result to the Facebook helper, whose listener callbacks then run. Both
 * success paths finish with RESULT_OK and extras access_token, type and
 * create_account_if_not_exist; the failure paths finish with RESULT_CANCELED.
 */
package gg.veldafen.auth.helper.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.facebook.AccessToken
import gg.veldafen.android.R
import app.analytics3.AnalyticsApiImpl
import app.login2.FacebookLoginHelper

class SignInActivity : Activity(),FacebookLoginHelper.LoginListener {
    /**
     * Only onCreate's non-Google branch assigns this field. onActivityResult touches it only when
     * type is fb_sign_in, which is a case where that branch has already run.
     */
    internal lateinit var fbConnectHelper: FacebookLoginHelper

    fun handleGoogleAccount(account : GoogleSignInAccount) {
        Log.d("SignInActivity","google sign in success $account")
        AnalyticsApiImpl.trackWithProperty(baseContext, "Login", null)
        AnalyticsApiImpl.trackSafely(baseContext, "fb_mobile_complete_registration")
        // The value returned under access_token is the server auth code requested in onCreate, not
        // an ID token. It can be null if none was granted.
        val idToken = account.serverAuthCode
        // When the caller did not set this flag it defaults to true, and it is echoed back
        // unchanged in the result.
        val shouldCreateAccount = intent.getBooleanExtra("create_account_if_not_exist",true)
        val returnIntent = Intent()
        returnIntent.putExtra("access_token", idToken)
        returnIntent.putExtra("type", "google_sign_in")
        returnIntent.putExtra("create_account_if_not_exist",shouldCreateAccount)
        setResult(Activity.RESULT_OK,returnIntent)
        finish()
    }

    override fun onLoginFailed(errorMessage: String?) {
        Log.w("SignInActivity", "FB signInResult:failed $errorMessage")
        Toast.makeText(this, "Facebook SignIn Failed!!", Toast.LENGTH_SHORT).show()
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onLoginSucceeded(token: AccessToken) {
        Log.d("SignInActivity","facebook sign in success $token")
        // Returns the raw Facebook access-token string.
        val accessToken = token.token
        val shouldCreateAccount = intent.getBooleanExtra("create_account_if_not_exist",true)
        val returnIntent = Intent()
        returnIntent.putExtra("access_token", accessToken)
        returnIntent.putExtra("type", "fb_sign_in")
        returnIntent.putExtra("create_account_if_not_exist",shouldCreateAccount)
        setResult(Activity.RESULT_OK,returnIntent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1212 is the request code that onCreate uses for the Google sign-in intent.
        if (requestCode == 1212) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in fails or is cancelled, and the catch
                // below turns that into RESULT_CANCELED.
                val account = task.getResult(ApiException::class.java)!!
                handleGoogleAccount(account)
            } catch (e: ApiException) {
                Log.w("SignInActivity", "signInResult:failed code=" + e.statusCode)
                Toast.makeText(this, "Google SignIn Failed!!", Toast.LENGTH_SHORT).show()
                setResult(RESULT_CANCELED)
                finish()
            }
        } else {
            // Any other request code reaches the Facebook helper only in the fb_sign_in flow;
            // otherwise it is ignored.
            intent?.getStringExtra("type")?.let {
                if(it == "fb_sign_in") fbConnectHelper.handleActivityResult(requestCode, resultCode, data) }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        if (intent?.getStringExtra("type") == "google_sign_in") {
            val serverClientId = this.getString(R.string.google_client_id)
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestServerAuthCode(serverClientId)
                .build()
            val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
            val signInIntent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, 1212)
        }
        else{
            fbConnectHelper = FacebookLoginHelper(this,this)
            // Success or failure arrives later through onLoginSucceeded or onLoginFailed, because
            // this activity is passed in as the listener.
            fbConnectHelper.logIn(false)
        }
    }
}
