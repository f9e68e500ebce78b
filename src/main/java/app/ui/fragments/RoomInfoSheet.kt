/*
 * Shows a room's details in a bottom sheet and keeps the view in step with the latest RoomInfo.
 * bindRoomInfo is the single place that pushes roomInfo into the layout. It runs when the view is
 * created, on every resume, and whenever one of three sheet-scoped view models reports a Success,
 * after that result has replaced roomInfo. A Failed result only shows a toast. The parent
 * fragment's RoomViewModel is shared, and the cover banner's callbacks ask it to refresh the room.
 * Ending registration is a RoomMoreOptionsListener callback that runs a coroutine in
 * RoomInfoViewModel's scope.
 */
package app.ui.fragments

import android.app.Dialog
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.bottomsheet.RoomInfoSheet as RoomInfoTabsSheet
import app.bottomsheet.RoomInfoSheet as AddOrEditRoomInfoDetails
import app.bottomsheet.RoomMoreOptionsSheet
import app.bottomsheet.SheetShowListener
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.network.data.registration.EndRegistrationRequest
import com.dravaro.network.data.registration.RegistrationStateRequest
import com.dravaro.network.data.roomdetails.RegistrationDetails
import com.dravaro.network.data.roomdetails.RegistrationState
import com.dravaro.network.data.roomdetails.RoomInfo
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import com.dravaro.util.AudioRoomCommonUtils
import com.dravaro.util.DateTimeUtil
import gg.veldafen.android.R
import android.widget.Toast
import kotlinx.coroutines.launch
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Success
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dravaro.util.AudioRoomCommonUtils.hasEditRoomPermission
import app.room.details.RoomViewModel

/**
 * Bottom sheet for a room's details, registration state and cover banner. roomInfo is replaced
 * whenever an edit, details or end-registration result arrives, and the whole view is then bound
 * again from it. It is kept in the saved state, so a sheet the framework re-creates through the
 * no-argument constructor gets it back.
 */
class RoomInfoSheet(var roomInfo: RoomInfo? = null) : BottomSheetDialogFragment(),
    RoomMoreOptionsSheet.RoomMoreOptionsListener {
    companion object {
        /**
         * Passed to setStyle in onCreate together with the transparent bottom-sheet theme.
         */
        private const val DEFAULT_STYLE = STYLE_NORMAL
    }

    /**
     * requireParentFragment throws unless this sheet was shown from a parent fragment's
     * childFragmentManager. With LazyThreadSafetyMode.NONE the cast parent is resolved once, with
     * no locking, so it must first be read on the main thread.
     */
    private val roomOwner by lazy(LazyThreadSafetyMode.NONE) { requireParentFragment() as ViewModelStoreOwner }

    /**
     * Lives in the parent's ViewModelStore, so this sheet and its parent share one RoomViewModel.
     * The parent's default factory and extras are used when the parent provides them; otherwise
     * this fragment's own are used.
     */
    private val roomViewModel by createViewModelLazy(
        RoomViewModel::class,
        storeProducer = { roomOwner.viewModelStore },
        factoryProducer = {
            (roomOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: defaultViewModelProviderFactory
        },
        extrasProducer = {
            (roomOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    )

    /**
     * Scoped to this sheet's own store: it survives configuration changes but is cleared when the
     * sheet is destroyed. Its editResult feeds roomInfo in onViewCreated.
     */
    private val registrationViewModel by createViewModelLazy(
        AddOrEditRoomInfoViewModel::class,
        storeProducer = { viewModelStore },
        factoryProducer = { defaultViewModelProviderFactory },
        extrasProducer = { defaultViewModelCreationExtras }
    )

    /**
     * Also scoped to this sheet. Its roomDetails LiveData is the third source that replaces
     * roomInfo.
     */
    private val eventViewModel by createViewModelLazy(
        RoomRegistrationDetailsViewModel::class,
        storeProducer = { viewModelStore },
        factoryProducer = { defaultViewModelProviderFactory },
        extrasProducer = { defaultViewModelCreationExtras }
    )

    /**
     * Scoped to this sheet. Its scope runs the end-registration coroutine, and its
     * registrationResult LiveData is observed in onViewCreated.
     */
    private val endRegistrationViewModel by createViewModelLazy(
        RoomInfoViewModel::class,
        storeProducer = { viewModelStore },
        factoryProducer = { defaultViewModelProviderFactory },
        extrasProducer = { defaultViewModelCreationExtras }
    )

    /**
     * Receives callbacks from the cover banner bound at the end of bindRoomInfo and drives the
     * loading overlay. Each callback calls requireView(), which throws if it arrives after the
     * view is destroyed.
     */
    private val bannerListener = object : TurnipBannerView.BannerCallback {
        override fun onInit() {
            // onInit hides the overlay and asks the shared RoomViewModel for a delayed
            // room-details fetch. If roomInfo is null, the id passed is null.
            requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
            roomViewModel.fetchRoomDetailsDelayed(requireActivity(), roomInfo?._id)
        }

        override fun onClear() {
            // The overlay stays visible until onComplete or onFailure hides it.
            requireView().findViewById<View>(R.id.loading_view).visibility = View.VISIBLE
        }

        override fun onComplete() {
            requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
        }

        override fun onFailure() {
            requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
        }
    }

    /**
     * Returns the first registration entry whose type is "roomEntry". The result is null when
     * roomInfo, its registrationDetails list, or a matching entry is missing.
     */
    fun findRoomEntryDetails(): RegistrationDetails? {
        return roomInfo?.registrationDetails?.find { it.type == "roomEntry" }

    }

    /**
     * Re-applies the whole layout from roomInfo. It is called again on every resume and on every
     * successful result, so each branch must set the visibility it relies on rather than assume
     * the inflated defaults.
     */
    fun bindRoomInfo() {
        // Shown only once, right after the room has been created
        if (arguments?.getBoolean("newly_created_room") == true) {
            // Clearing the flag in the same arguments Bundle keeps later binds, such as the one in
            // onResume, from opening the tabs sheet a second time. Because the Bundle is kept
            // across re-creation, this also holds after the sheet is restored.
            arguments?.putBoolean("newly_created_room", false)
            // RoomInfoTabsSheet and AddOrEditRoomInfoDetails are both import aliases of
            // app.bottomsheet.RoomInfoSheet, not this class.
            val chatListener = RoomInfoTabsSheet()
            val bundle = Bundle()
            bundle.putSerializable(chatListener.roomInfoKey, roomInfo)
            chatListener.arguments = bundle
            chatListener.show(this.childFragmentManager, this.tag)
        }
        // A null permissions list is replaced with an empty list before the edit-permission check,
        // so the result stays non-null.
        requireView().findViewById<View>(R.id.controls_view).visibility =
            if ((roomInfo?.permissions ?: arrayListOf()).hasEditRoomPermission()) View.VISIBLE else View.GONE
        if (roomInfo?.hasRegistration == true) {
            val registrationDetails = findRoomEntryDetails()
            if (registrationDetails != null) {
                // The server state string is compared with each enum's value. An unmatched string
                // leaves the registration views exactly as the previous bind left them.
                when (registrationDetails.state) {
                    RegistrationState.SOLD_OUT.value -> updateRegistrationState(RegistrationState.SOLD_OUT)
                    RegistrationState.INACTIVE.value -> updateRegistrationState(RegistrationState.INACTIVE)
                    RegistrationState.ACTIVE.value -> updateRegistrationState(RegistrationState.ACTIVE)
                }
                // This runs after the state switch, so for a non-host, non-admin user who is
                // allowed entry, REGISTERED overrides SOLD_OUT, INACTIVE or ACTIVE. A null role is
                // checked as "".
                if (roomInfo?.hasRegistration == true && roomInfo?.roomEntryAllowed == true) {
                    if (!AudioRoomCommonUtils.isHostOrAdminRole(roomInfo?.role ?: "")) {
                        updateRegistrationState(RegistrationState.REGISTERED)
                    }
                }
                if (registrationDetails.limitedInventory) {
                    requireView().findViewById<ConstraintLayout>(R.id.event_slot_container).visibility =
                        View.VISIBLE
                    // Shows remaining over total slots. For example, totalInventory 50 and
                    // inventoryBought 12 give "38 / 50".
                    requireView().findViewById<TextView>(R.id.event_slot_tv).text = "${
                        registrationDetails.totalInventory - registrationDetails.inventoryBought
                    } / ${(registrationDetails.totalInventory)}"
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.event_slot_container).visibility =
                        View.GONE
                }
                // Only a positive price shows the fee row. toInt() drops any fractional part, so
                // 149.9 is formatted as 149.
                if (registrationDetails.price > 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.paymentDetails).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.entryFeeTV).text =
                        resources.getString(
                            R.string.entry_amount_text,
                            registrationDetails.price.toInt()
                        )
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.paymentDetails).visibility =
                        View.GONE
                }
                // If hasRegistration is true but no "roomEntry" entry exists, none of these views
                // are touched in this bind.
                requireView().findViewById<ImageView>(R.id.more_options).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.add_edit_details).text =
                    resources.getString(R.string.edit_details_text)

            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.event_slot_container).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.paymentDetails).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.more_options).visibility = View.GONE
            // ACTIVE falls into the else branch of updateRegistrationState, which hides both
            // registration containers.
            updateRegistrationState(RegistrationState.ACTIVE)
            requireView().findViewById<TextView>(R.id.add_edit_details).text =
                resources.getString(R.string.add_details_text)
        }
        // The club header and name are only ever shown here, never hidden, so a later bind without
        // a club leaves them as they were.
        roomInfo?.club?.let { club ->
            club.name?.let {
                requireView().findViewById<ConstraintLayout>(R.id.club_header_container).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.club_name).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.club_name).text = it
            }
        }
        roomInfo?.club?.let { club ->
            club.thumbnailUrl?.let {
                requireView().findViewById<ImageView>(R.id.club_icon).visibility = View.VISIBLE
                // Glide's RoundedCorners radius is in pixels. The thumbnail request shows the same
                // placeholder with the same crop while the URL loads.
                Glide.with(this)
                    .load(it)
                    .transform(CenterCrop(), RoundedCorners(18))
                    .thumbnail(
                        Glide.with(this).load(R.drawable.ic_placeholder_room_club)
                            .transform(CenterCrop(), RoundedCorners(18))
                    )
                    .into(requireView().findViewById<ImageView>(R.id.club_icon))
            }

        }
        roomInfo?.thumbnailUrl?.let {
            requireView().findViewById<ImageView>(R.id.room_icon).visibility = View.VISIBLE
            Glide.with(this)
                .load(it)
                .transform(CenterCrop(), RoundedCorners(96))
                .thumbnail(
                    Glide.with(this).load(R.drawable.ic_placeholder_room_club)
                        .transform(CenterCrop(), RoundedCorners(96))
                )
                .into(requireView().findViewById<ImageView>(R.id.room_icon))
        }
        roomInfo?.name?.let {
            requireView().findViewById<TextView>(R.id.room_name).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.room_name).text = it
        }
        // Any present event time, prize or non-empty description switches the action label to the
        // edit text, even when the registration branch above set it to the add text.
        roomInfo?.details?.eventTime?.let {
            requireView().findViewById<ConstraintLayout>(R.id.event_time_container).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.event_time_tv).text =
                DateTimeUtil.formatTimestamp(it)
            // ScrollingMovementMethod lets the time text scroll inside its view when it is longer
            // than the space given.
            requireView().findViewById<TextView>(R.id.event_time_tv).movementMethod =
                ScrollingMovementMethod()
            requireView().findViewById<TextView>(R.id.add_edit_details).text =
                resources.getString(R.string.edit_details_text)
        }
        roomInfo?.details?.prizeMoney?.let {
            it.toInt().let { prize ->
                requireView().findViewById<ConstraintLayout>(R.id.event_price_container).visibility =
                    View.VISIBLE
                // The prize is shown as a whole number. toInt() drops any fractional part of
                // prizeMoney.
                requireView().findViewById<TextView>(R.id.event_price_tv).text = "₹ $prize"
                requireView().findViewById<TextView>(R.id.add_edit_details).text =
                    resources.getString(R.string.edit_details_text)
            }
        }
        roomInfo?.details?.description?.let {
            // An empty description leaves its container as the previous bind set it.
            if (it.isNotEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.event_details_container).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.event_details_tv).text = it
                requireView().findViewById<TextView>(R.id.add_edit_details).text =
                    resources.getString(R.string.edit_details_text)
            }
        }
        // A non-empty URL shows the cover image. An empty string is neither shown here nor hidden
        // by the null check below.
        roomInfo?.details?.coverImageUrl?.let { coverImageUrl ->
            if (coverImageUrl.isNotEmpty()) {
                requireView().findViewById<ImageView>(R.id.roomCoverImageIv).visibility =
                    View.VISIBLE
                Glide.with(requireContext()).load(coverImageUrl)
                    .transform(CenterCrop(), RoundedCorners(36))
                    .into(requireView().findViewById<ImageView>(R.id.roomCoverImageIv))
            }
        }
        if (roomInfo?.details?.coverImageUrl == null)
            requireView().findViewById<ImageView>(R.id.roomCoverImageIv).visibility = View.GONE
        // The banner view is shown only to users with edit permission, yet it is bound below in
        // every case.
        requireView().findViewById<TurnipBannerView>(R.id.iv_room_cover).visibility =
            if (roomInfo?.permissions.hasEditRoomPermission()) View.VISIBLE else View.GONE
        // Binding gives the banner the current cover URL, an upload request tagged "roomCover" for
        // this room with no club, and bannerListener for its progress callbacks.
        requireView().findViewById<TurnipBannerView>(R.id.iv_room_cover).bind(
            TurnipBannerView.BannerViewData(roomInfo?.details?.coverImageUrl),
            TurnipBannerView.UploadBannerRequestData(
                reason = "roomCover",
                roomId = roomInfo?._id,
                clubId = null
            ),
            bannerListener
        )
    }

    /**
     * Toggles the two registration containers. SOLD_OUT and INACTIVE share one container and
     * differ only in title and icon. Every state not named, including ACTIVE, hides both the
     * wrapper and the user's registered container.
     */
    private fun updateRegistrationState(registrationState: RegistrationState) {
        when (registrationState) {
            RegistrationState.REGISTERED -> {
                requireView().findViewById<View>(R.id.registrationState).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.userRegisteredStateContainer).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.roomRegistrationStateContainer).visibility =
                    View.GONE
            }

            RegistrationState.SOLD_OUT -> {
                requireView().findViewById<View>(R.id.registrationState).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.userRegisteredStateContainer).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.roomRegistrationStateContainer).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.roomRegistrationStateTitle).text =
                    resources.getString(R.string.registration_full)
                requireView().findViewById<ImageView>(R.id.roomRegistrationStateIcon)
                    .setImageResource(
                        R.drawable.ic_registration_full
                    )

            }

            RegistrationState.INACTIVE -> {
                requireView().findViewById<View>(R.id.registrationState).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.userRegisteredStateContainer).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.roomRegistrationStateContainer).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.roomRegistrationStateTitle).text =
                    resources.getString(R.string.registration_ended)
                requireView().findViewById<ImageView>(R.id.roomRegistrationStateIcon)
                    .setImageResource(
                        R.drawable.ic_registration_ended
                    )

            }

            else -> {
                // roomRegistrationStateContainer is left unchanged here, but its wrapper
                // registrationState is hidden.
                requireView().findViewById<ConstraintLayout>(R.id.userRegisteredStateContainer).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.registrationState).visibility = View.GONE
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the RoomInfo written in onSaveInstanceState. On a first creation
        // savedInstanceState is null, and the constructor value is kept.
        savedInstanceState?.let { roomInfo = it.getSerializable("room_info") as RoomInfo? }
        // setStyle has to run before the dialog is created in onCreateDialog to take effect.
        setStyle(DEFAULT_STYLE, R.style.TurnipTransparentBottomSheetDialogTheme)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // RoomInfo is stored as a Serializable under the key that onCreate reads back.
        outState.putSerializable("room_info", roomInfo)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Opens expanded, as the club's info sheet does, so its options are in reach.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(SheetShowListener(0))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        return inflater.inflate(R.layout.fragment_room_info, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // On first show this runs right after the bind in onViewCreated. It also refreshes the
        // view when the user returns from a child sheet.
        bindRoomInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The overlay starts hidden and is shown only while the banner reports onClear.
        requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
        bindRoomInfo()
        val closeButton = requireView().findViewById<ImageView>(R.id.close_button)
        closeButton.setOnClickListener { dismiss() }
        // All three observers use viewLifecycleOwner, so they stop with the view. A LiveData
        // delivers its latest value to a new observer, so after view re-creation a held Success
        // replaces the roomInfo restored from saved state.
        registrationViewModel.editResult.observe(viewLifecycleOwner) { result ->
            if (result is Success) {
                // The inner data of the response becomes the new roomInfo, and the whole view is
                // bound again from it.
                roomInfo = result.data.data
                bindRoomInfo()
            } else if (result is Failed) {
                showFailure(result)
            }
        }
        eventViewModel.roomDetails.observe(viewLifecycleOwner) { result ->
            if (result is Success) {
                roomInfo = result.data.data
                bindRoomInfo()
            } else if (result is Failed) {
                showFailure(result)
            }
        }
        endRegistrationViewModel.registrationResult.observe(viewLifecycleOwner) { result ->
            if (result is Success) {
                roomInfo = result.data.data
                bindRoomInfo()
            } else if (result is Failed) {
                showFailure(result)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.club_header_container)
            .setOnClickListener {
                // The handler does nothing unless the club has both a name and a slug.
                roomInfo?.club?.name?.let { clubName ->
                    roomInfo?.club?.clubSlug?.let { clubSlug ->
                        CaasManager.initSdk(
                            requireContext(),
                            clubSlug,
                            clubName
                        )
                    }
                }
            }
        requireView().findViewById<TextView>(R.id.add_edit_details).setOnClickListener {
            val addEditFragment =
                AddOrEditRoomInfoDetails.newInstance(AddOrEditRoomInfoDetails.ADD_POST_KEY)
            // The child receives this sheet's own arguments Bundle object, not a copy, so the
            // roomInfo written next also lands in this sheet's arguments. When this sheet has no
            // arguments, roomInfo is written only if newInstance set arguments.
            arguments?.let { arg -> addEditFragment.arguments = arg }
            addEditFragment.arguments?.putSerializable(addEditFragment.roomInfoKey, roomInfo)
            addEditFragment.show(this.childFragmentManager, AddOrEditRoomInfoDetails.TAG)
        }

        requireView().findViewById<ImageView>(R.id.more_options).setOnClickListener(app.tagging.ClickDispatcher(this, 25))
        // Hands this fragment to the cover banner view.
        requireView().findViewById<TurnipBannerView>(R.id.iv_room_cover)
            .attachParentFragment(this)
    }

    private fun showFailure(result: Failed) {
        // The toast uses the API error message first, then the exception's message, and falls back
        // to an empty text.
        Toast.makeText(requireContext(), result.apiErrorMessage ?: result.exception?.message ?: "", Toast.LENGTH_SHORT).show()
    }

    override fun onEndRegistration() {
        // The context is captured before launching, so the coroutine does not call requireContext
        // itself.
        val context = requireContext()
        // When roomInfo or its id is null, a single space is sent as the room id.
        val roomId = roomInfo?._id ?: " "
        // The coroutine runs in the scope of the sheet-scoped RoomInfoViewModel and asks for the
        // room's registration state to become INACTIVE.
        endRegistrationViewModel.scope.launch {
            endRoomRegistrationCoroutine(
                endRegistrationViewModel,
                context,
                EndRegistrationRequest(
                    RegistrationStateRequest(
                        RegistrationState.INACTIVE.value
                    )
                ), roomId
            )
        }
    }

}
