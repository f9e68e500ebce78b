package gg.veldafen.android.ui.onBoarding

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.pixplicity.easyprefs.library.Prefs
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.login.LoginClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import gg.veldafen.auth.helper.activity.SignInActivity
import gg.veldafen.stub.Backend
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** Google/Facebook sign-in from the phone screen's "Log in": the provider's token is synced and MeResponse saved. */
@RunWith(RobolectricTestRunner::class)
class SocialSignInTest {
    private lateinit var backend: Backend
    private val driver = Driver()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    /** The starts for a result that the app's activities made, as the system keeps them (one list), by the started class. */
    private fun requests(any: Activity): Map<String?, ShadowActivity.IntentForResult> =
        generateSequence { shadowOf(any).nextStartedActivityForResult }.associateBy { it.intent.component?.className }

    /**
     * From the phone screen's "Log in" to the provider's button: the dialog starts SignInActivity
     * (request 1212), which starts the provider's sign-in screen; the test answers that screen as the
     * provider would ([answer]), and the system hands SignInActivity's result back to onboarding.
     */
    private fun signIn(button: String, provider: String, answer: (Intent) -> Intent, until: () -> Boolean = { "gg.veldafen.android.ui.home.HomeActivity" in driver.started }) {
        driver.launchLauncher()
        driver.settle()
        assertTrue(driver.tap("login_tv"))
        driver.settle()
        assertTrue(driver.tap(button))
        driver.settle { driver.activityOf(SignInActivity::class.java) != null }
        val onboarding = driver.activityOf(UserOnBoardingActivity::class.java)!!
        val signIn = driver.activityOf(SignInActivity::class.java)!!
        val requests = requests(onboarding)
        val signInRequest = requests.getValue(SignInActivity::class.java.name)
        assertEquals(1212, signInRequest.requestCode)
        val providerRequest = requests.getValue(provider)
        shadowOf(signIn).receiveResult(providerRequest.intent, Activity.RESULT_OK, answer(providerRequest.intent))
        assertTrue(signIn.isFinishing)
        shadowOf(onboarding).receiveResult(signInRequest.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        // The callback's answer arrives on OkHttp's thread: wait until Home has been started.
        driver.settle(10_000, until)
    }

    /** An onboarded user who signed up by phone and has linked [account] (the phone screen's "Log in" creates no account). */
    private fun linkedUser(account: String): Map<String, Any> {
        val user = backend.store.newUser("asha", "rao", "+91 9000000001")
        user["socialAccount"] = account
        backend.store.clubs.values.filter { it["userId"] == user["_id"] }.forEach { it["birthDate"] = "2000-01-01" }
        return user
    }

    /** What Google's sign-in screen answers: the account (its server auth code [code]) as the SDK reads it back. */
    private fun googleAccount(code: String) = Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(
        """{"id":"1","email":"$code","serverAuthCode":"$code","expirationTime":"${Long.MAX_VALUE / 1000}","obfuscatedIdentifier":"1","grantedScopes":["email"]}"""))

    @Test
    fun googleSignInSavesTheUserAndOpensHome() {
        val user = linkedUser("google:asha@mail.example")
        signIn("google_sign_in", "com.google.android.gms.auth.api.signin.internal.SignInHubActivity", { googleAccount("asha@mail.example") })
        assertTrue(driver.activity is gg.veldafen.android.ui.home.HomeActivity)
        assertEquals(user["accessToken"], Prefs.getString("access_token", ""))
        assertEquals("asha", Prefs.getString("first_name", ""))
        assertEquals(user["_id"], Prefs.getString("user_id", ""))
        assertTrue(Prefs.getString("primary_club", "").isNotEmpty())
    }

    @Test
    fun facebookSignInSavesTheUserAndOpensHome() {
        val user = linkedUser("facebook:fb-token-ravi")
        // FacebookActivity answers with the token for the permissions the app asked for
        signIn("facebook_sign_in", "com.facebook.FacebookActivity", { request ->
            val asked = request.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<LoginClient.Request>("request")!!
            val token = AccessToken("fb-token-ravi", asked.applicationId, "fb-user-1", asked.permissions, null, null,
                AccessTokenSource.WEB_VIEW, null, null, null)
            Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(asked, token))
        })
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" in driver.started)
        assertEquals(user["accessToken"], Prefs.getString("access_token", ""))
    }

    @Test
    fun anAccountNobodyLinkedGetsTheNoAccountDialogAndNoNewUser() {
        val users = backend.store.users.size
        signIn("google_sign_in", "com.google.android.gms.auth.api.signin.internal.SignInHubActivity", { googleAccount("new@mail.example") },
            { driver.find("otp_error_cta") != null })
        assertTrue(driver.screen(), driver.find("otp_error_cta") != null)
        assertTrue("gg.veldafen.android.ui.home.HomeActivity" !in driver.started)
        assertEquals(users, backend.store.users.size)
    }
}
