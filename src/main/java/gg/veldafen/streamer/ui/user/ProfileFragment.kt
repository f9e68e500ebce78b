/*
 * Builds a profile screen that shows the linked YouTube, Facebook and Twitch accounts, a header
 * with the stored club name and picture, a payments section, and links to help, legal pages and
 * account actions. Sign-in state is read each time from Prefs, as a stored "access_token" that
 * exists and is not empty. onViewCreated calls setupStreamingPlatforms, binds the LiveData
 * observers and click listeners, and sets up the two-page tab pager. Each meDataUpdates emission
 * runs setupStreamingPlatforms again, so the cards, header, logout button and payments section
 * follow the latest account data. A Facebook account is added through loginHelper, whose results
 * come back through onActivityResult and the two LoginListener callbacks.
 */
package gg.veldafen.streamer.ui.user

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import signin.SignInBottomSheet
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.ErrorSheetDelay
import ui.error.ErrorParam
import app.session.AuthSession
import com.pixplicity.easyprefs.library.Prefs
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvora.adapter.TurnipWrapContentViewPager
import imagesearch.ResultObserver
import app.chat2.ChatSwitchClickListener
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import gg.veldafen.android.R
import gg.veldafen.auth.util.UserUtil
import gg.veldafen.streamer.BaseNavFragment
import gg.veldafen.streamer.StreamerNavHostFragment
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerFBAuthParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.tabs.TabController
import app.profile2.ChannelAdapter
import app.profile2.EarningsClickListener
import app.profile2.KycClickListener
import app.profile2.ProfileActionClickListener
import app.profile2.ProfileClickListener
import app.profile2.ProfileDataObserver
import app.profile2.ProfileMenuClickListener
import app.profile2.ProfilePageChangeListener
import app.profile2.ProfileStateObserver
import app.profile2.ProfileViewModel
import app.profile2.LogoutUser
import app.profile2.StreamMeObserver
import app.profile2.StreamingAccountClickHandler
import app.profile2.StreamingAccountSelectHandler
import app.profile2.StreamingAccountTapHandler
import app.profile2.ProfileTabAdapter
import app.profile2.ProgressDialogFragment
import analytics.AuthUrls
import analytics.IntentUtils
import app.registry.ServiceRegistry
import androidx.navigation.fragment.NavHostFragment
import app.rooms.adapter.RoomsScreenObserver
import app.player.ViewClickListener
import app.session.AuthStateListener
import app.session.AuthStateRegistry
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.login2.ChromeCustomTabLauncher
import app.login2.FacebookLoginHelper
import java.util.Locale

/**
 * Implements LoginListener so loginHelper can report Facebook login results here, and
 * View.OnClickListener so one onClick handles every menu view registered in onViewCreated.
 */
class ProfileFragment : BaseNavFragment(), FacebookLoginHelper.LoginListener, View.OnClickListener {

    /**
     * Scoped to the activity, so other fragments in the same activity share this instance and its
     * account, me-data and earnings state.
     */
    val sharedViewModel: StreamerSharedViewModel by activityViewModels()
    /**
     * Scoped to this fragment; it holds the user and logout state observed in onViewCreated.
     */
    val profileViewModel: ProfileViewModel by viewModels()

    /**
     * Created with the fragment, with this fragment as both its host and its listener; it only
     * sees activity results that onActivityResult passes on.
     */
    private val loginHelper = FacebookLoginHelper(this, this)
    /**
     * Uses the same type and the same activity store as sharedViewModel, so it resolves to the
     * same ViewModel instance.
     */
    private val activityViewModel: StreamerSharedViewModel by activityViewModels()
    /**
     * Holds the most recent dialog opened by showDeleteProfileDialogFragment; it stays null until
     * that dialog is first shown.
     */
    var bottomSheet: ProgressDialogFragment? = null


    /**
     * Built once and given to every dialog that showDeleteProfileDialogFragment creates.
     */
    private val onDeleteClickListener = ProfileMenuClickListener(this,1)

    private val onCancelClickListener = ChatSwitchClickListener(2)


    /**
     * Fills the three platform cards with the same steps: icon, name, a reset to the empty state,
     * and then the account list if the user is signed in and accounts exist. Each card gets its
     * own tap handler for list rows and its own add-account listener. It then refreshes the logout
     * button, the header and the payments section. Because it runs again on every me-data update,
     * each card is reset before the check, so a card that showed a list goes back to empty once
     * the token or the accounts are gone.
     */
    fun setupStreamingPlatforms(view: View) {
        view.findViewById<View>(R.id.yt).let {
            Glide
                    .with(view.context)
                    .load(R.drawable.ic_youtube)
                    .circleCrop()
                    .into(it.findViewById<ImageView>(R.id.ivStreamingPlatform))
            it.findViewById<TextView>(R.id.tvStreamingPlatform).text = view.context.resources.getString(R.string.youtube)
            // A null result keeps the card empty even when signed in. For example, with
            // access_token "abc" stored but no YouTube accounts returned, the card shows the empty
            // text and "Add Account".
            val accessTokens = sharedViewModel.getAccounts(StreamerSharedViewModel.StreamingPlatform.YOUTUBE)
            // This reset must come before the sign-in check, or a list shown by an earlier call
            // would stay on screen.
            it.findViewById<RecyclerView>(R.id.recyclerViewForChannels).visibility = View.GONE
            it.findViewById<TextView>(R.id.tvEmptyState).visibility = View.VISIBLE
            it.findViewById<AppCompatButton>(R.id.btnAddAccount).text = "Add Account"
            it.findViewById<View>(R.id.viewSeparator).visibility = View.VISIBLE
            // A null Prefs.getPreferences() means Prefs was never built; this throws instead of
            // treating the user as signed out.
            val prefs = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            // Both conditions must hold. A key stored as "" counts as signed out, just like a
            // missing key.
            val hasCloudPrefs = prefs.contains("access_token") && prefs.getString("access_token", "")!!.isNotEmpty()
            if (hasCloudPrefs && accessTokens != null) {
                it.findViewById<RecyclerView>(R.id.recyclerViewForChannels).visibility = View.VISIBLE
                it.findViewById<TextView>(R.id.tvEmptyState).visibility = View.GONE
                it.findViewById<AppCompatButton>(R.id.btnAddAccount).text = "Add Another Account"
                it.findViewById<View>(R.id.viewSeparator).visibility = View.GONE
                view.findViewById<View>(R.id.yt).findViewById<RecyclerView>(R.id.recyclerViewForChannels).let {recyclerView ->
                    recyclerView.layoutManager = LinearLayoutManager(requireContext())
                    // With no item animator, replacing the adapter on each rebuild does not
                    // animate the rows.
                    recyclerView.itemAnimator = null
                    // A new adapter and a new handler bound to the activity are created on each
                    // call, replacing any earlier ones.
                    recyclerView.adapter = ChannelAdapter(view.context, accessTokens,StreamingAccountTapHandler(requireActivity()))
                }
            }
            // The add button listener is set whether or not the user is signed in, so the button
            // works from the empty state too.
            view.findViewById<View>(R.id.yt).findViewById<AppCompatButton>(R.id.btnAddAccount).setOnClickListener(ProfileClickListener(this,1))
        }
        view.findViewById<View>(R.id.fb).let {
            Glide
                    .with(view.context)
                    .load(R.drawable.ic_fb)
                    .circleCrop()
                    .into(it.findViewById<ImageView>(R.id.ivStreamingPlatform))
            it.findViewById<TextView>(R.id.tvStreamingPlatform).text = view.context.resources.getString(R.string.facebook)
            val accessTokens = sharedViewModel.getAccounts(StreamerSharedViewModel.StreamingPlatform.FACEBOOK)
            it.findViewById<RecyclerView>(R.id.recyclerViewForChannels).visibility = View.GONE
            it.findViewById<TextView>(R.id.tvEmptyState).visibility = View.VISIBLE
            it.findViewById<AppCompatButton>(R.id.btnAddAccount).text = "Add Account"
            it.findViewById<View>(R.id.viewSeparator).visibility = View.VISIBLE
            val prefs = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            val hasCloudPrefs = prefs.contains("access_token") && prefs.getString("access_token", "")!!.isNotEmpty()
            if (hasCloudPrefs && accessTokens != null) {
                it.findViewById<RecyclerView>(R.id.recyclerViewForChannels).visibility = View.VISIBLE
                it.findViewById<TextView>(R.id.tvEmptyState).visibility = View.GONE
                it.findViewById<AppCompatButton>(R.id.btnAddAccount).text = "Add Another Account"
                it.findViewById<View>(R.id.viewSeparator).visibility = View.GONE
                view.findViewById<View>(R.id.fb).findViewById<RecyclerView>(R.id.recyclerViewForChannels).let {recyclerView ->
                    recyclerView.layoutManager = LinearLayoutManager(requireContext())
                    recyclerView.itemAnimator = null
                    // Facebook rows use StreamingAccountSelectHandler, while YouTube and Twitch
                    // use their own handlers.
                    recyclerView.adapter = ChannelAdapter(view.context, accessTokens,StreamingAccountSelectHandler(requireActivity()))
                }
            }
            view.findViewById<View>(R.id.fb).findViewById<AppCompatButton>(R.id.btnAddAccount).setOnClickListener(KycClickListener(this,0))
        }
        view.findViewById<View>(R.id.twitch).let {
            Glide
                    .with(view.context)
                    .load(R.drawable.ic_twitch)
                    .circleCrop()
                    .into(it.findViewById<ImageView>(R.id.ivStreamingPlatform))
            it.findViewById<TextView>(R.id.tvStreamingPlatform).text = view.context.resources.getString(R.string.twitch)
            val accessTokens = sharedViewModel.getAccounts(StreamerSharedViewModel.StreamingPlatform.TWITCH)
            it.findViewById<RecyclerView>(R.id.recyclerViewForChannels).visibility = View.GONE
            it.findViewById<TextView>(R.id.tvEmptyState).visibility = View.VISIBLE
            it.findViewById<AppCompatButton>(R.id.btnAddAccount).text = "Add Account"
            it.findViewById<View>(R.id.viewSeparator).visibility = View.VISIBLE
            val prefs = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            val hasCloudPrefs = prefs.contains("access_token") && prefs.getString("access_token", "")!!.isNotEmpty()
            if (hasCloudPrefs && accessTokens != null) {
                it.findViewById<RecyclerView>(R.id.recyclerViewForChannels).visibility = View.VISIBLE
                it.findViewById<TextView>(R.id.tvEmptyState).visibility = View.GONE
                it.findViewById<AppCompatButton>(R.id.btnAddAccount).text = "Add Another Account"
                it.findViewById<View>(R.id.viewSeparator).visibility = View.GONE
                view.findViewById<View>(R.id.twitch).findViewById<RecyclerView>(R.id.recyclerViewForChannels).let {
                    it.layoutManager = LinearLayoutManager(requireContext())
                    it.itemAnimator = null
                    // Inside this let, it is the RecyclerView rather than the card root.
                    it.adapter = ChannelAdapter(view.context, accessTokens,StreamingAccountClickHandler(requireActivity()))
                }
            }
            view.findViewById<View>(R.id.twitch).findViewById<AppCompatButton>(R.id.btnAddAccount).setOnClickListener(ProfileActionClickListener(this,2))
        }
        // Both refreshes read the same access_token check, so the logout button and the header
        // agree with the cards.
        updateLogoutButtonVisibility()
        updateProfileHeader()
        val kycPrefs = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // Only the exact value "completed" selects the earnings branch below. A missing key reads
        // as "" and falls to the KYC prompt.
        val isVerified = kycPrefs.getString("kycStatus", "")

        val country = Prefs.getString("user_country_name_code", "").lowercase(Locale.getDefault())
        // Payments are offered only for the "in" country code or when no country is known
        if(country=="in" || Prefs.getString("user_country_name_code", "").lowercase(Locale.getDefault()) == ""){
            val paymentPrefs = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            val hasCloudPrefs = paymentPrefs.contains("access_token") && paymentPrefs.getString("access_token", "")!!.isNotEmpty()
                // Three cases. Signed out shows the sign-in prompt with Google and Facebook
                // buttons. Signed in with completed KYC requests earnings. Otherwise the KYC
                // prompt is shown. INVISIBLE hides a view but keeps its space in the layout.
                if(!hasCloudPrefs){
                    requireView().findViewById<View>(R.id.no_payments_view).visibility = View.INVISIBLE
                    requireView().findViewById<View>(R.id.updateKYC).visibility = View.INVISIBLE
                    requireView().findViewById<View>(R.id.no_login_payments).visibility = View.VISIBLE
                    this.view?.findViewById<RelativeLayout>(R.id.google_sign_in)?.setOnClickListener(ProfileActionClickListener(this,1))
                    this.view?.findViewById<RelativeLayout>(R.id.fb_sign_in)?.setOnClickListener(KycClickListener(this,1))
                }else if (isVerified == "completed"){
                    // The result arrives through earningsLiveData, which onViewCreated observes
                    // with ProfileDataObserver(this,1).
                    sharedViewModel.fetchEarningDetails()
                    // In this branch no_payments_view keeps whatever visibility it already had.
                    requireView().findViewById<View>(R.id.no_login_payments).visibility = View.INVISIBLE
                    requireView().findViewById<View>(R.id.updateKYC).visibility = View.INVISIBLE
                    this.view?.findViewById<TextView>(R.id.launch_kyc_details)?.setOnClickListener(EarningsClickListener(this,0))
                }else{
                    requireView().findViewById<View>(R.id.no_payments_view).visibility = View.INVISIBLE
                    requireView().findViewById<View>(R.id.updateKYC).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.no_login_payments).visibility = View.INVISIBLE
                    this.view?.findViewById<TextView>(R.id.launch_kyc)?.setOnClickListener(ViewClickListener(this,23))
                }
        }else{
            // payments_coming_soon is only ever made visible here; no other branch in this code
            // hides it.
            requireView().findViewById<View>(R.id.payments_coming_soon).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.no_payments_view).visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.updateKYC).visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.no_login_payments).visibility = View.INVISIBLE
        }
        // On the first call, from onViewCreated, the pager adapter is not yet set (that happens
        // later in onViewCreated), so the safe call does nothing. Calls made later by
        // meDataUpdates notify the ProfileTabAdapter.
        requireView().findViewById<TurnipWrapContentViewPager>(R.id.profile_tab_switcher).adapter?.notifyDataSetChanged()
    }

    /**
     * Marks one tab label as selected and its highlighter as enabled, clears the other pair, and
     * moves the pager to page 0 (stream accounts) or page 1 (payments).
     */
    fun showTab(isStreamAccounts: Boolean) {

        if(isStreamAccounts){
            requireView().findViewById<TextView>(R.id.stream_account_text).isSelected = true
            requireView().findViewById<ImageView>(R.id.account_highlighter).isEnabled = true
            requireView().findViewById<TextView>(R.id.payment_text).isSelected = false
            requireView().findViewById<ImageView>(R.id.payment_highlighter).isEnabled = false
            requireView().findViewById<TurnipWrapContentViewPager>(R.id.profile_tab_switcher).setCurrentItem(0)
        }else{
            requireView().findViewById<TextView>(R.id.stream_account_text).isSelected = false
            requireView().findViewById<ImageView>(R.id.account_highlighter).isEnabled = false
            requireView().findViewById<TextView>(R.id.payment_text).isSelected = true
            requireView().findViewById<ImageView>(R.id.payment_highlighter).isEnabled = true
            requireView().findViewById<TurnipWrapContentViewPager>(R.id.profile_tab_switcher).setCurrentItem(1)
        }
    }

    /**
     * Reads the club thumbnail and name from Prefs; a missing key gives "". The name is written
     * even when signed out, but in that case it is hidden. This runs from setupStreamingPlatforms
     * and from onResume, so returning from the edit screen shows any new name.
     */
    fun updateProfileHeader() {
        val prefs = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val imageURL = prefs.getString("primary_club_thumbnail", "")!!
        val userName = prefs.getString("primary_club_name", "")!!

        // The placeholder shows while loading and the rounded icon on error. CenterCrop runs
        // before RoundedCorners, so the 72-pixel radius is applied to the already cropped bitmap.
        Glide
                .with(requireContext())
                .load(imageURL)
                .dontAnimate()
                .error(R.drawable.ic_turnip_icon_rounded)
                .transform(CenterCrop(), RoundedCorners(72))
                .placeholder(R.drawable.ic_turnip_icon_rounded)
                .into(requireView().findViewById<ImageView>(R.id.ivProfilePic))
        requireView().findViewById<TextView>(R.id.tvUserName).text = userName
        val hasCloudPrefs = prefs.contains("access_token") && prefs.getString("access_token", "")!!.isNotEmpty()
        // Signed in shows the name and the edit link; signed out swaps these for the sign-up
        // heading and button. The two sets are never shown together.
        if (hasCloudPrefs) {
            requireView().findViewById<TextView>(R.id.tvEditName).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvUserName).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvSignupHeading).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSignupButton).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvEditName).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvUserName).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSignupHeading).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvSignupButton).visibility = View.VISIBLE
        }

    }

    fun updateLogoutButtonVisibility() {
        val prefs = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // GONE also removes the button's space, so the layout closes up when the user is signed
        // out.
        requireView().findViewById<AppCompatButton>(R.id.btnLogout).visibility = if (prefs.contains("access_token") && prefs.getString("access_token", "")!!.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Records the analytics event, then opens the YouTube auth page in a custom tab hosted by the
     * grandparent fragment. The two requireParentFragment calls throw if this fragment is not
     * nested two levels deep.
     */
    fun onAddYoutubeAccountClick() {
        val context = requireContext()
        val property = Property("platform", "youtube")
        Log.e("AnalyticsApiImpl ", "track - Click Add Account  $property")
        AnalyticsApiImpl.trackWithProperty(context, "Click Add Account", property)
        // The launcher is created on first use and then reused for every later call.
        if (ChromeCustomTabLauncher.instance == null) ChromeCustomTabLauncher.instance = ChromeCustomTabLauncher()
        ChromeCustomTabLauncher.instance!!.open(requireParentFragment().requireParentFragment(), AuthUrls.youtubeAuthUrl())
    }
    /**
     * Records the same event with platform "facebook". The result comes back through
     * onLoginSucceeded or onLoginFailed, after onActivityResult passes it on.
     */
    fun onAddFacebookAccountClick() {
        val context = requireContext()
        val property = Property("platform", "facebook")
        Log.e("AnalyticsApiImpl ", "track - Click Add Account  $property")
        AnalyticsApiImpl.trackWithProperty(context, "Click Add Account", property)
        loginHelper.logIn(true)
    }

    /**
     * Refetches me data only when the new state is logged in. A change to logged out does nothing
     * here.
     */
    private val authListener = object : AuthStateListener {
        override fun onAuthChanged() {
            if (AuthSession.isLoggedIn()) {
                sharedViewModel.getMeData(AuthSession.accessToken())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance and removed in onDestroy. Without the removal, the
        // registry would keep a reference to a destroyed fragment.
        AuthStateRegistry.listeners.add(authListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        AuthStateRegistry.listeners.remove(authListener)
    }

    /**
     * A null message becomes the text "null" through toString. The error sheet is only shown while
     * the activity is not finishing, but the loading flag is cleared in every case.
     */
    override fun onLoginFailed(message: String?) {
        val errorParam = ErrorParam("Facebook Error", message.toString(), "OK", null)
        val activity = requireActivity()
        if (!activity.isFinishing) {
            GlobalScope.launch(Dispatchers.Main) {
                ErrorSheetDelay.show(errorParam, activity)
            }
        }
        sharedViewModel.loadingLiveData.value = false
    }

    /**
     * Shows the loading view, sends the token for server auth, publishes it to facebookAccessToken
     * (which ProfileStateObserver(this,0) watches), and marks Facebook as a linked platform. The
     * token string is read before the SDK logout, which clears the SDK's current Facebook token so
     * the next add-account starts a fresh login.
     */
    override fun onLoginSucceeded(token: AccessToken) {
        val accessToken = token.token
        requireView().findViewById<View>(R.id.loading_view).visibility = View.VISIBLE
        sharedViewModel.facebookAuth(StreamerFBAuthParam(accessToken),requireActivity())
        sharedViewModel.facebookAccessToken.value = accessToken
        sharedViewModel.streamingPlatforms.add(StreamerSharedViewModel.StreamingPlatform.FACEBOOK)
        LoginManager.getInstance().logOut()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this call, the Facebook login result would never reach loginHelper or the
        // LoginListener callbacks.
        loginHelper.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View?) {
        // Receives only the views that onViewCreated registers with this listener; other ids fall
        // through without any action.
        when (view!!.id) {
            R.id.btnLogout -> {
                val context = requireContext()
                Log.e("AnalyticsApiImpl ", "track - Logout")
                // An analytics failure is caught so that it cannot stop the logout below.
                try {
                    FirebaseAnalytics.getInstance(context).logEvent("Logout", null)
                } catch (e: Exception) {
                    Log.e("AnalyticsApiImpl", "Analytics track exception ${e.message}")
                }
                Log.e("AnalyticsApiImpl ", "reset")
                profileViewModel.scope.launch {
                    // LogoutUser is built with the view model and called through its invoke
                    // operator inside the launched coroutine.
                    LogoutUser(profileViewModel)() }
            }
            R.id.tvWriteToUs -> {
                // The two email entries differ only in their subject.
                IntentUtils.sendEmail(requireActivity(),EmailParam(subject = "Write to Us"))
            }
            R.id.tvFeedback -> {
                IntentUtils.sendEmail(requireActivity(),EmailParam(subject = "FeedBack"))
            }
            R.id.tvTermsConditions -> {
                IntentUtils.openUrl(requireActivity(),Uri.parse("https://streamhub.example/terms/"))
            }
            R.id.tvPrivacy -> {
                IntentUtils.openUrl(requireActivity(),Uri.parse("https://streamhub.example/privacy/"))
            }
            R.id.tvFAQ -> {
                // Reachable only when tvFAQ is visible, which onViewCreated sets based on the
                // grandparent fragment.
                NavHostFragment.findNavController(this).navigate(R.id.action_ProfileFragment_to_FAQFragment, null)
            }
            R.id.tvConnectToDiscord -> {
                requireActivity().startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse("https://discord.example/invite") })
            }
            R.id.ivBack -> {
                NavHostFragment.findNavController(this).popBackStack()
            }

            R.id.tvEditName -> {
                NavHostFragment.findNavController(this).navigate(R.id.editProfileFragment, null)
            }
            R.id.tvSignupButton -> {
                val fragment = SignInBottomSheet()
                val args = Bundle().apply {
                    // The false flag is passed to the sheet as its is_logging_in argument.
                    putBoolean("is_logging_in",false)
                }
                fragment.arguments = args
                // Shown with childFragmentManager, so the sheet belongs to this fragment rather
                // than to the activity.
                fragment.show(childFragmentManager, "login_fragment")
            }
            R.id.tvDeleteAccount -> {
                showDeleteProfileDialogFragment()
            }
        }
    }

    /**
     * A new dialog is created on each call and shown on the activity's fragment manager under this
     * fragment's tag. bottomSheet then points to the newest one.
     */
    private fun showDeleteProfileDialogFragment() {
        val supportFragmentManager = requireActivity().supportFragmentManager
        val dialog = ProgressDialogFragment()
        dialog.onCancelClickListener = onCancelClickListener
        dialog.onDeleteClickListener = onDeleteClickListener
        bottomSheet = dialog
        dialog.show(supportFragmentManager, tag)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the header each time the screen comes back. The TabController service may be
        // missing, and then nothing is reset.
        updateProfileHeader()
        ServiceRegistry.getService(TabController::class.java)?.onReset()
    }

    override fun onStart() {
        super.onStart()
        // This checks the direct parent, while tvFAQ visibility in onViewCreated checks the
        // grandparent.
        if (AuthSession.isLoggedIn() && (parentFragment is StreamerNavHostFragment)) {
            sharedViewModel.getMeData(AuthSession.accessToken())
            updateLogoutButtonVisibility()
        }
    }

    /**
     * setupStreamingPlatforms runs before the observers are attached and before the pager adapter
     * is set. Every observer uses viewLifecycleOwner, so it is removed when the view is destroyed
     * and added again on the next view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e("AnalyticsApiImpl screen", "Profile Profile")
        setupStreamingPlatforms(view)
        view.findViewById<AppCompatButton>(R.id.btnGotoRecordings).setOnClickListener(ProfileMenuClickListener(this,0))
        profileViewModel.userState.observe(viewLifecycleOwner, ProfileDataObserver(this,0))
        sharedViewModel.facebookAccessToken.observe(viewLifecycleOwner, ProfileStateObserver(this,0))
        sharedViewModel.googleMeData.observe(viewLifecycleOwner, StreamMeObserver(this, view))
        sharedViewModel.facebookMeData.observe(viewLifecycleOwner, ResultObserver(3,this, view))
        // new me data (an account linked or removed): the accounts lists, the header and logout button again
        sharedViewModel.meDataUpdates.observe(viewLifecycleOwner) { setupStreamingPlatforms(view) }
        sharedViewModel.twitchMeData.observe(viewLifecycleOwner, RoomsScreenObserver(2,this, view))
        sharedViewModel.earningsLiveData.observe(viewLifecycleOwner, ProfileDataObserver(this,1))
        profileViewModel.logoutResult.observe(viewLifecycleOwner, ProfileStateObserver(this,1))

        requireView().findViewById<TextView>(R.id.tvSignupButton).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.btnLogout).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvWriteToUs).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvFeedback).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTermsConditions).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvPrivacy).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvFAQ).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvConnectToDiscord).setOnClickListener(this)
        // For example, a versionName of 2.3 gives "v 2.3". If the package lookup fails, the label
        // is empty.
        requireView().findViewById<TextView>(R.id.tvVersion).text = requireActivity().run {
            try {
                val pInfo = packageManager.getPackageInfo(packageName, 0);
                "v " + pInfo.versionName;
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace();
                "";
            }
        }
        // The FAQ entry is visible only when the grandparent fragment is a
        // StreamerNavHostFragment.
        requireView().findViewById<TextView>(R.id.tvFAQ).visibility = if (requireParentFragment().requireParentFragment() is StreamerNavHostFragment) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvEditName).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvDeleteAccount).setOnClickListener(this)
        // The loading view starts hidden; onLoginSucceeded shows it.
        requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.stream_info).setOnClickListener(ProfileClickListener(this,0))
        requireView().findViewById<ConstraintLayout>(R.id.payment_info).setOnClickListener(ProfileActionClickListener(this,0))
        // The adapter and the page listener must be in place before showTab moves the pager.
        // showTab(true) then opens on the stream accounts page.
        requireView().findViewById<TurnipWrapContentViewPager>(R.id.profile_tab_switcher).adapter = ProfileTabAdapter()
        requireView().findViewById<TurnipWrapContentViewPager>(R.id.profile_tab_switcher).addOnPageChangeListener(ProfilePageChangeListener(this))
        showTab(true)
        // Me data is requested on each new view when logged in. authListener and onStart also
        // request it.
        if (AuthSession.isLoggedIn()) sharedViewModel.getMeData(AuthSession.accessToken())
    }

    private val viewCache = HashMap<Int, View>()

    // The views looked up by id are cached until the view is destroyed
    fun findCachedViewById(id: Int): View = viewCache.getOrPut(id) { requireView().findViewById(id) }

    /**
     * Emptying the map drops references to the old views. Later lookups fetch them again from
     * requireView(), which throws if no view exists at that time.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
