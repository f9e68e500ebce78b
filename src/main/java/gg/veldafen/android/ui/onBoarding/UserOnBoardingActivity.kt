/*
 * Hosts the onboarding navigation graph and finishes sign-in when the view model reports the
 * logged-in user. onCreate builds start arguments from the companion's static fields and sets
 * isLogginIn to true when a non-empty "access_token" is stored. It then picks the start screen
 * from currentStage and starts the video download. From onResume it observes meResult: success
 * saves the response, marks the user onboarded and opens the home activity; loading shows the
 * progress bar; failure clears the result and shows a no-account dialog.
 */
package gg.veldafen.android.ui.onBoarding

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import app.util2.AuthPrefs
import gg.veldafen.android.R
import gg.veldafen.android.ui.BaseLoginActivity
import com.dravaro.network.remote.data.MeResponse
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.utils.LiveEvent
class UserOnBoardingActivity : BaseLoginActivity() {
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * One observer instance, so re-observing on each resume with the same owner does not add
     * duplicates.
     */
    private val loginObserver = Observer<StatefulResult<LiveEvent<MeResponse>>?> { onLoginStatus(it) }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_user_onboarding)
        val navController = (supportFragmentManager
            .findFragmentById(R.id.onboarding_nav_host_container) as NavHostFragment).navController
        val navInflater = navController.navInflater
        val bundle2 = Bundle()
        // Starts from the static flag; a stored token below can only turn it on, never off.
        bundle2.putBoolean("isLogginIn", isLoggingIn)
        bundle2.putString("profilePicUrl", profilePicUrl)
        bundle2.putString("userName", userName)
        val containsString = (Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
            .contains("access_token")
        // Needs both the key and a non-empty value; a stored "" leaves isLogginIn as the static
        // flag had it.
        val hasAccessToken = containsString && (Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
            .getString("access_token", "").orEmpty().length > 0
        if (hasAccessToken) {
            bundle2.putBoolean("isLogginIn", true)
        }
        val graph = navInflater.inflate(R.navigation.onboarding_container_nav_graph)

        // Only ADD_BIRTHDATE changes the start screen; every other stage starts at phone number
        // signup.
        when (currentStage) {
            AuthPrefs.OnboardingStep.ADD_BIRTHDATE -> graph.setStartDestination(R.id.addBirthdayFragment)
            else -> graph.setStartDestination(R.id.phoneNumberSignupFragment)
        }
        // The bundle becomes the arguments of whichever start destination was chosen.
        navController.setGraph(graph, bundle2)
        downloadOnboardingVideo()
    }

    override fun onResume() {
        super.onResume()
        getViewModel().meResult.observe(this, loginObserver)
    }

    /** A Google or Facebook sign-in came back (what the merged observer's case 20 does). */
    private fun onLoginStatus(result: StatefulResult<LiveEvent<MeResponse>>?) {
        if (result is Success) {
            // The success branch runs only when getContentIfNotHandled yields a MeResponse; either
            // way the progress bar is hidden afterwards.
            result.data.getContentIfNotHandled()?.let { me ->
                saveMeResponse(me)
                Prefs.getPreferences().edit().putBoolean("user_onboarded", true).apply()
                // Started by class name, forwarding this intent's data and "action" extra.
                val homeActivity = Intent().setClassName(this, "gg.veldafen.android.ui.home.HomeActivity")
                homeActivity.data = intent.data
                homeActivity.putExtra("action", intent.getStringExtra("action"))
                homeActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(homeActivity)
                finish()
            }
            findProgressBar(0)?.visibility = View.GONE
        } else if (result is Loading) {
            findProgressBar(0)?.visibility = View.VISIBLE
        } else if (result is Failed) {
            // Setting null sends null to the observer, which falls to the last branch, and a later
            // re-observe does not show the dialog again.
            getViewModel().meResult.value = null
            findProgressBar(0)?.visibility = View.GONE
            // No account found: a cancelable, untitled dialog whose button closes it.
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.no_account_found_dialog_fragment)
            dialog.findViewById<View>(R.id.otp_error_cta).setOnClickListener { dialog.dismiss() }
            dialog.show()
        } else {
            findProgressBar(0)?.visibility = View.GONE
        }
    }

    // Joins of ObserverDispatcher 20 (the same sign-in result).
    fun onUserLoaded(me: MeResponse) = saveMeResponse(me)
    fun findCachedView(id: Int): View = findViewById(id)
    /**
     * Exposes getViewModel() as a property under a different JVM getter name.
     */
    @get:JvmName("getViewModelValue") // BaseLoginActivity.getViewModel() is final
    val viewModel get() = getViewModel()

    /**
     * Finds onboardingProgressBar and caches it once found; i does not affect the lookup.
     */
    fun findProgressBar(i: Int): View? {
        return viewCache[R.id.onboardingProgressBar] ?: findViewById<View>(R.id.onboardingProgressBar)?.also {
            viewCache[R.id.onboardingProgressBar] = it
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Static state read in onCreate, so it must be set before this activity is created.
     */
    companion object {
        var isLoggingIn: Boolean = false

        var profilePicUrl: String = ""

        var userName: String = ""

        var currentStage: AuthPrefs.OnboardingStep = AuthPrefs.OnboardingStep.ENTER_PHONE_NUMBER
    }
}
