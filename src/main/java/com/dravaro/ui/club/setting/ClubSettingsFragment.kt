/*
 * Runs a club settings screen: it loads the club's details, shows the cover banner and the user's
 * interests, and sends name, description, privacy and image changes through the settings view
 * model. If the fragment-scoped details view model already holds a Success value, that value is
 * used directly; otherwise details are fetched by the club id stored in preferences. Observers and
 * click listeners each get this fragment plus an integer code. A picked image becomes an upload
 * request that runs on the IO dispatcher. Selected interests are kept in an activity-scoped shared
 * view model, so other screens in the same activity see the same list.
 */
package com.dravaro.ui.club.setting

import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.ZapAnalytics
import app.chatroom.ObserverDispatch
import app.clicks.ActionClickListener
import app.clicks.BackClickListener
import app.clicks.ClickDispatcher2
import app.club.ClubSettingsFocusListener
import app.club.ClubSettingsViewModel
import app.club.SettingsToggleListener
import app.club.getClubImageUploadUrlContinuation
import app.club.nav.ClubDetailsViewModel
import app.club.updateClubDetailsContinuation
import app.creator.overlay.ResultDispatcher
import app.feed.FeedItemType
import app.feed.UserInterestAdapter
import app.interest.AllInterestListDialogFragment
import app.observers.ResultObserver
import app.observers.ActionClickListener as ObserverActionClickListener
import com.pixplicity.easyprefs.library.Prefs
import app.tagging.ClickDispatcher
import app.ui.observers.LiveDataObserverDispatcher
import app.zap.home.HomeZapSharedViewModel
import app.zap3.ZapContainerFragment
import com.dravaro.network.data.clubdetail.ClubDetails
import com.dravaro.network.data.clubsettings.ClubDescription
import com.dravaro.network.data.clubsettings.ClubImageUploadUrlRequest
import com.dravaro.network.data.roomList.Room
import com.dravaro.ui.BaseNavFragment
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.registerImagePicker
import com.esafirm.imagepicker.model.Image
import gg.veldafen.android.R
import gg.veldafen.auth.network.data.UserInterestObject
import gg.veldafen.streamer.network.remote.Success
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.createroom.CreateNewRoomDialogFragment
import java.util.ArrayList

class ClubSettingsFragment : BaseNavFragment(), CreateNewRoomDialogFragment.RoomSelectionListener {

    /**
     * Fragment-scoped, so a cached details result lives only as long as this fragment;
     * onViewCreated reads its current value before it observes it.
     */
    val primaryClubViewModel by viewModels<ClubDetailsViewModel>()
    val settingsViewModel by viewModels<ClubSettingsViewModel>()
    /**
     * Activity-scoped, so the selected and available interests are shared with other fragments of
     * the same activity.
     */
    val interestViewModel by activityViewModels<HomeZapSharedViewModel>()
    /**
     * Stays null until it is filled from a cached Success in onViewCreated or assigned elsewhere;
     * the banner, upload and save paths all read the club id from it and give null or empty
     * results while it is null.
     */
    var clubDetails: ClubDetails? = null
    var selectedImage: Image? = null
    var clubCoverUrl: String? = null
    /**
     * Starts with an empty list; its contents are replaced only through updateInterests.
     */
    val interestAdapter = UserInterestAdapter(ArrayList(emptyList<UserInterestObject>()))
    /**
     * One listener instance serves both the club name and the description fields.
     */
    val focusListener = ClubSettingsFocusListener(this)
    /**
     * Assigned in onCreate, so it exists before the view is created and before any click can reach
     * it.
     */
    lateinit var imagePicker: ImagePickerLauncher


    override fun onCustomRoomRequested() {
    }

    override fun onRoomCreated(room: Room) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the first picked image is used; if there are none, nothing happens. If
        // createUploadImgMdl returns null, the upload URL request is skipped.
        imagePicker = registerImagePicker { images ->
            images.firstOrNull()?.let {
                selectedImage = it
                val uploadImgReq = createUploadImgMdl(it.uri)
                uploadImgReq?.let { request ->
                    val viewModel = settingsViewModel
                    // Runs on the view model's own scope, so the request is not cancelled when
                    // this fragment's view is destroyed.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.getClubImageUploadUrlContinuation(request)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_club_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is a snapshot of the current value, taken before observing; a Loading or empty
        // value leaves clubDetails null, which triggers the fetch below.
        val clubDetailsData = primaryClubViewModel.clubDetailsLiveData.value
        requireView().findViewById<TurnipBannerView>(R.id.iv_club_cover).attachParentFragment(this)
        if (clubDetailsData is Success) {
            // peekContent reads the wrapped data without marking it handled, so an observer
            // registered later can still react to it.
            clubDetails = clubDetailsData.data.peekContent().data
        }
        settingsViewModel.overlayUrl.observe(viewLifecycleOwner, ObserverDispatch(this, 2))
        settingsViewModel.uploadSuccess.observe(viewLifecycleOwner, ResultObserver(this, 5))
        primaryClubViewModel.clubDetailsLiveData.observe(viewLifecycleOwner, ResultDispatcher(this, 6))
        settingsViewModel.clubDetails.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 6))
        requireView().findViewById<ImageView>(R.id.club_image)
            .setOnClickListener(BackClickListener(this, 14))
        requireView().findViewById<ImageView>(R.id.back_icon)
            .setOnClickListener(ActionClickListener(this, 14))
        requireView().findViewById<ImageView>(R.id.remove_banner)
            .setOnClickListener(ClickDispatcher(this, 18))
        requireView().findViewById<TextView>(R.id.tvEditBanner)
            .setOnClickListener(app.listeners3.ClickDispatcher(this, 16))
        requireView().findViewById<ConstraintLayout>(R.id.addInterestContainer)
            .setOnClickListener(ClickDispatcher2(this, 15))
        requireView().findViewById<TextView>(R.id.editMyInterest)
            .setOnClickListener(ObserverActionClickListener(this, 17))
        requireView().findViewById<View>(R.id.club_name).onFocusChangeListener = focusListener
        requireView().findViewById<View>(R.id.club_desc).onFocusChangeListener = focusListener
        // The club is fetched again when no cached details exist, or when this screen sits inside
        // a ZapContainerFragment two levels up, even if details are cached. Only in the other case
        // are the banner and interests filled right away.
        if (clubDetails == null || (parentFragment?.parentFragment) is ZapContainerFragment) {
            primaryClubViewModel.getClubDetails(requirePreferences().getString("primary_club", "")!!)
        } else {
            updateBannerAndInterests()
            bindCoverBanner()
        }
    }

    // Shared preferences must have been set up by the application before use.
    private fun requirePreferences(): SharedPreferences {
        return Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
    }

    fun updateBannerAndInterests() {
        // With no cover URL (null or empty), there is nothing to edit or remove, so both banner
        // controls are hidden.
        if (clubDetails?.details?.coverImageUrl.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvEditBanner).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.remove_banner).visibility = View.GONE
        }
        // The private switch is only ever shown here, never hidden; with the flag off, it keeps
        // the visibility set by the layout.
        if (requirePreferences().getBoolean("FEATURE_ZAPS", false)) {
            requireView().findViewById<ConstraintLayout>(R.id.private_switch_container).visibility = View.VISIBLE
        }
        // Adapter and layout manager are set on every call, so repeat calls rebind the same
        // adapter instance.
        requireView().findViewById<RecyclerView>(R.id.myInterestRV).adapter = interestAdapter
        requireView().findViewById<RecyclerView>(R.id.myInterestRV).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        val previouslySelectedInterests =
            interestViewModel.getSelectedInterests()

        // These local helpers are visible only inside this method; showInterestPicker repeats the
        // same visibility changes inline.
        fun showInterestsUI(interests: ArrayList<UserInterestObject>) {
            interestAdapter.updateInterests(interests)
            requireView().findViewById<RecyclerView>(R.id.myInterestRV).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.editMyInterest).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.addInterestContainer).visibility = View.GONE
        }

        fun showEmptyInterestsUI() {
            requireView().findViewById<RecyclerView>(R.id.myInterestRV).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.editMyInterest).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.addInterestContainer).visibility = View.VISIBLE
        }
        // The flag decides whether the whole interests block appears. Inside it, a non-empty list
        // shows the chips plus the edit link, and an empty list shows only the add prompt.
        if (requirePreferences().getBoolean("FEATURE_ZAPS", false)) {
            requireView().findViewById<ConstraintLayout>(R.id.myInterestContainer).visibility = View.VISIBLE
            if (previouslySelectedInterests.isNotEmpty()) {
                showInterestsUI(previouslySelectedInterests)
            } else {
                showEmptyInterestsUI()
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.myInterestContainer).visibility = View.GONE
        }
    }

    /**
     * Banner state drives the loading view and edit controls. Clearing shows the loader, init
     * shows the edit and remove controls, completion hides everything, and failure only hides the
     * loader.
     */
    val bannerListener = object : TurnipBannerView.BannerCallback {
        override fun onClear() {
            requireView().findViewById<View>(R.id.loading_view).visibility = View.VISIBLE
        }

        override fun onInit() {
            requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvEditBanner).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.remove_banner).visibility = View.VISIBLE
        }

        override fun onComplete() {
            requireView().findViewById<TextView>(R.id.tvEditBanner).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.remove_banner).visibility = View.GONE
            requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
        }

        override fun onFailure() {
            requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
        }
    }

    val settingsListener = SettingsToggleListener(this, 0)

    /**
     * Binds with a null URL when details are missing. The upload data has no room id and is tagged
     * "clubCover" with the club id, and banner state changes come back through bannerListener.
     */
    fun bindCoverBanner() {
        val imgView = requireView().findViewById<TurnipBannerView>(R.id.iv_club_cover)
        val data = TurnipBannerView.BannerViewData(clubDetails?.details?.coverImageUrl)
        val roomData = TurnipBannerView.UploadBannerRequestData(
            reason = "clubCover", roomId = null, clubId = clubDetails?._id
        )
        imgView.bind(data, roomData, bannerListener)
    }

    /**
     * The dialog gets the full topic list from the shared view model, which may be null.
     * openedFrom and flowStartTime are captured once here and sent with every analytics event from
     * this dialog.
     */
    fun showInterestPicker() {
        val openedFrom = "profile_setting"
        val flowStartTime = System.currentTimeMillis()
        val dialog = AllInterestListDialogFragment.Factory.newInstance(
            interestItems = interestViewModel.allInterests?.data?.topics,
            clickedItem = null,
            isDoneAlwaysEnabled = true,
            isShowingSelected = true,
            allInterestDialogInterface = object : AllInterestListDialogFragment.SelectionListener {
                override fun onSelectionChanged(
                    allInterests: ArrayList<UserInterestObject>?,
                    newSelectedInterest: ArrayList<UserInterestObject>
                ) {
                    // A null list changes nothing. Any non-null list is saved to the shared view
                    // model, even an empty one, and then switches the UI between the chips and the
                    // add prompt.
                    allInterests?.let {
                        interestViewModel.saveSelectedInterests(it)
                        if (it.isNotEmpty()) {
                            interestAdapter.updateInterests(it)
                            requireView().findViewById<RecyclerView>(R.id.myInterestRV).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.editMyInterest).visibility = View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.addInterestContainer)
                                .visibility = View.GONE
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.myInterestRV).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.editMyInterest).visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.addInterestContainer)
                                .visibility = View.VISIBLE
                        }
                    }
                    // Analytics get copies of the lists, so what is logged does not share the
                    // dialog's ArrayList instance.
                    ZapAnalytics(
                        context
                    ).trackInterestDetails(
                        allInterests?.let { ArrayList(it) },
                        newSelectedInterest,
                        0,
                        openedFrom,
                        FeedItemType.USER_INTEREST_WIDGET.type
                    )
                    ZapAnalytics(context).dismissWidget(
                        FeedItemType.USER_INTEREST_WIDGET.type,
                        0,
                        openedFrom,
                        "click_done_button",
                        allInterests?.let { ArrayList(it) },
                        flowStartTime
                    )
                }

                // Logged as a cross-button dismissal with the final list; the selection is not
                // saved again here.
                override fun onSelectionDone(finalAllInterests: ArrayList<UserInterestObject>?) {
                    ZapAnalytics(
                        context
                    ).dismissWidget(
                        FeedItemType.USER_INTEREST_WIDGET.type,
                        0,
                        openedFrom,
                        "click_cross_button",
                        finalAllInterests?.let { ArrayList(it) },
                        flowStartTime
                    )
                }
            }
        )
        // Back presses and outside taps cannot close the dialog, so it ends only through its own
        // buttons and their callbacks.
        dialog.isCancelable = false
        dialog.show(childFragmentManager, tag)
    }

    fun saveClubSettings() {
        // Returns without saving if the name text is null. If clubDetails is null, the block below
        // is skipped and nothing is saved.
        val clubName = requireView().findViewById<TextView>(R.id.club_name).text ?: return
        clubDetails?.let {
            val viewModel = settingsViewModel
            val clubId = it._id
            val context = requireContext()
            val roomName = clubName.toString()
            // Drops everything from the first "?", so "cover.jpg?token=1" is sent as "cover.jpg".
            // A URL without "?" is kept whole, and a null URL stays null.
            val coverUrl = clubCoverUrl?.split("?")?.get(0)
            // The privacy flag comes straight from the switch's current checked state, not from
            // the loaded details.
            val isPrivate = requireView().findViewById<SwitchCompat>(R.id.private_club_switch).isChecked
            val details = ClubDescription(requireView().findViewById<EditText>(R.id.club_desc).text.toString())
            // View values are read here, before the update runs off the main thread.
            viewModel.scope.launch(Dispatchers.IO) {
                // Name, cover, privacy and description go together in one update call, keyed by
                // the loaded club's id.
                viewModel.updateClubDetailsContinuation(context, clubId, roomName, coverUrl, isPrivate, details)
            }
        }
    }

    // Builds the upload request from the picked image's MIME type and size; the size falls back to 1000.
    private fun createUploadImgMdl(uri: Uri?): ClubImageUploadUrlRequest? {
        // Any exception returns null, including a null uri hitting the non-null assertion or a
        // failing cursor read, and the picker callback then skips the upload.
        return try {
            ClubImageUploadUrlRequest(
                requireContext().contentResolver.getType(uri!!).orEmpty(),
                requireContext().contentResolver.query(uri, null, null, null, null)?.use {
                    val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                    // The result of moveToFirst is not checked, so an empty cursor makes getLong
                    // throw, and that ends in the null return.
                    it.moveToFirst()
                    it.getLong(sizeIndex)
                } ?: 1000L,
                "clubThumbnail", clubDetails?._id.orEmpty()
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Picks between the private and public description strings based on the flag given.
     */
    fun setPrivateDescription(isPrivate: Boolean) {
        requireView().findViewById<TextView>(R.id.private_club_desc).text =
            if (isPrivate) getString(R.string.private_club_desc) else getString(
                R.string.public_club_desc
            )
    }
}
