/*
 * Decides which screen follows the splash and passes the launch URI on to it. onCreate registers
 * an AppsFlyer deep-link callback that may rewrite intent.data. Authenticated users then go home
 * at once; everyone else waits for the view model's onboarding-version result, which the observer
 * turns into a route. openHome and openLogin each copy intent.data into the next activity's intent
 * and then finish this one, so the next screen sees whatever the intent holds at that moment.
 * onNewIntent swaps in the newest intent so later copies read its data.
 */
package gg.veldafen.android.ui.splashscreen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.appsflyer.AppsFlyerLib
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.onBoarding.UserOnBoardingActivity
import splashscreen.SplashScreenViewModel
import app.util2.AuthPrefs
import gg.veldafen.android.network.data.onboarding.OnboardingVersions
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.Success
import session.UserSession

class SplashScreenActivity : AppCompatActivity() {
    private val viewModel:SplashScreenViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("Alex","onCreate: SplashScreenActivity")
        // Lets the splash window extend past the normal screen-decor limits, so the layout can
        // draw edge to edge.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        setContentView(R.layout.activity_splash_screen)
        // Only deferred deep links rewrite intent.data. The rewritten URI reaches the next screen
        // only if this callback runs before openHome or openLogin copies
        // intent.data.
        AppsFlyerLib.getInstance().subscribeForDeepLink { p0 ->
                val deepLink = p0.deepLink
                Log.d("DeepLink", "onCreate: Deeplinkdata ${deepLink?.clickEvent}")
                        // isDeferred is compared with true, so a null flag is handled the same as
                        // false.
                        if (deepLink != null && deepLink.isDeferred == true) {
                            Log.d("DeepLink","This is a deferred deep link because it was clicked")
                            Log.d("DeepLink", "onCreate: Deep Link Status -> ${p0.status} ; $deepLink ;${deepLink.clickEvent} ")
                            val deepLinkValue = deepLink.deepLinkValue
                            intent.data = if (deepLinkValue != null) {
                                val data = deepLinkValue.replace("https://share.example","https://links.example")
                                var myBuilder = Uri.Builder()
                                myBuilder.scheme("https")
                                    .authority("links.example")
                                    .appendPath("sDeeplink")
                                    .appendQueryParameter("linkId",data)
                                var myUri = myBuilder.build()
                                Uri.parse(myUri.toString())
                            }
                            else if (intent.data == null) {
                                null
                            }
                            else{
                                // The !! holds because the branch above has already handled a null
                                // intent.data.
                                val data = intent.data!!.toString().replace("https://share.example","https://links.example")
                                var myBuilder = Uri.Builder()
                                myBuilder.scheme("https")
                                    .authority("links.example")
                                    .appendPath("deeplink")
                                    .appendQueryParameter("linkId",data)
                                var myUri = myBuilder.build()
                                Uri.parse(myUri.toString())
                            }
                        }
                        else{
                            Log.d("DeepLink","This is not a deferred deep link.")
                            Log.d("DeepLink", "onCreate: Deep Link Status -> ${p0.status}")
                        }
                    }
        viewModel.responseData.observe(this) { result ->
            // Onboarding version V1 routes by login state. Any other version opens home
            // regardless of login; a failed fetch routes by login state.
            if (result is Success) {
                // The version sits three levels inside the payload and is compared with the enum's
                // value field.
                if (result.data.data.features.onBoardingVersion == OnboardingVersions.V1.value) {
                    if (UserSession.isLoggedIn()) openHome() else openLogin()
                } else openHome()
            } else if (result !is Loading) {
                if (UserSession.isLoggedIn()) openHome() else openLogin()
            }
        }
        // Authenticated users go straight home. Otherwise the observer above routes on the fetched
        // result.
        if(AuthPrefs.isAuthenticated){
            openHome()
        }
        else {
            // The result of this call arrives later through responseData, which the observer
            // registered above handles.
            viewModel.fetchOnboardingVersion(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onNewIntent(intent: Intent?) {
        // Replacing the stored intent makes the intent.data reads in openHome and openLogin use
        // the latest launch rather than the original one.
        setIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        return when (item.itemId) {
            R.id.action_settings -> true
            else -> super.onOptionsItemSelected(item)
        }
    }
    fun openHome(){
        var intent1 = Intent(this,HomeActivity::class.java)
        intent1.data = intent.data
        intent1.data = intent.data
        startActivity(intent1)
        finish()
    }

    fun openLogin(){
        // Resets the onboarding screen's shared static fields, so login starts at phone-number
        // entry with no leftover name, picture or logging-in flag from an earlier attempt.
        UserOnBoardingActivity()
        UserOnBoardingActivity.isLoggingIn = false
        UserOnBoardingActivity.profilePicUrl = ""
        UserOnBoardingActivity.userName = ""
        UserOnBoardingActivity.currentStage = AuthPrefs.OnboardingStep.ENTER_PHONE_NUMBER
        val intent1 = Intent(this,UserOnBoardingActivity::class.java)
        intent1.data = intent.data
        startActivity(intent1)
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }
}
