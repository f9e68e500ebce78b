/*
 * Lets the user edit a room's name, thumbnail, cover banner and posting mode, starting from the
 * navigation arguments. onCreate registers the image picker, whose first pick becomes an
 * upload-URL request sent through the view model. onViewCreated fills the views from the
 * arguments, hands the view model's LiveData and several click and toggle events to dispatcher
 * objects built with this fragment and a case number, and binds the cover banner. The fields
 * roomName, thumbnailUrl, isPrivileged and imageModel hold the edits, and saveRoom reads them when
 * the user presses back with a non-empty name.
 */
package com.dravaro.ui.settings

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.dravaro.network.data.roomsettings.RoomImageUploadUrlRequest
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import gg.veldafen.android.R
import media.ImageModel
import app.listeners3.BottomSheetLauncher
import picker.createBottomSheetLauncher
import app.clicks2.RoomSettingsFragmentArgs
import app.clicks2.RoomSettingsViewModel
import app.ui.fragments.ToggleListener
import app.creator.overlay.ObserverDispatcher
import observers.DispatchingObserver
import app.chatroom.ObserverDispatch
import app.ui.listeners2.ActionClickListener
import gg.veldafen.streamer.network.remote.Success

class RoomSettingsFragment : Fragment() {
    /**
     * Looks the id up in the current view, so it returns null before onCreateView has produced a
     * view and after the view is destroyed.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    private val args: RoomSettingsFragmentArgs by navArgs()

    val viewModel: RoomSettingsViewModel by viewModels()
    var bottomSheetLauncher: BottomSheetLauncher? = null

    private var imageModel: ImageModel? = null
    // The picked image the upload-URL result case (ObserverDispatcher 14) puts to the server.
    val pickedImage: ImageModel? get() = imageModel

    private var roomName: String? = null
    private var thumbnailUrl: String? = null
    // The names the room-image upload case (DispatchingObserver 14) uses.
    var imageUrl: String? get() = thumbnailUrl; set(value) { thumbnailUrl = value }
    fun getOverlayViewModel(): RoomSettingsViewModel = viewModel
    /**
     * Holds the opposite of args.isPrivilegedMode; saveRoom turns it back with isPrivileged ==
     * false.
     */
    var isPrivileged: Boolean? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Only changes the visibility of the loading overlay and the banner's edit and remove
     * controls. onInit shows the controls and onComplete hides them; both hide the loading
     * overlay.
     */
    private val bannerCallback = object : TurnipBannerView.BannerCallback {
        override fun onInit() {
            requireView().findViewById<View>(R.id.full_screen_loading_view).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvEditBanner).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.remove_banner).visibility = View.VISIBLE
        }

        override fun onComplete() {
            requireView().findViewById<View>(R.id.full_screen_loading_view).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvEditBanner).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.remove_banner).visibility = View.GONE
        }

        override fun onFailure() {
            requireView().findViewById<View>(R.id.full_screen_loading_view).visibility = View.GONE
        }

        override fun onClear() {
            requireView().findViewById<View>(R.id.full_screen_loading_view).visibility = View.VISIBLE
        }
    }
    private fun populateRoom() {
        requireView().findViewById<TextView>(R.id.room_name).text = args.roomName
        // RoundedCorners takes a radius in pixels, so the corners stay 96 px whatever the screen
        // density.
        Glide.with(this).load(args.thumbnail)
            .transform(CenterCrop(), RoundedCorners(96))
            .into(requireView().findViewById<ImageView>(R.id.room_image))
        // Both the switch and isPrivileged are inverted. With isPrivilegedMode = true the switch
        // starts unchecked, isPrivileged is false, and saveRoom sends true unless the value is
        // changed.
        requireView().findViewById<SwitchCompat>(R.id.privilegedChatSwitch).isChecked =
            !args.isPrivilegedMode
        // Seeds roomName from the arguments, because the text watcher is attached only after this
        // runs.
        roomName = args.roomName
        isPrivileged = !args.isPrivilegedMode
        requireView().findViewById<TextView>(R.id.privilegedChatNote).text = getString(
            if (args.isPrivilegedMode) R.string.anyone_can_post_disbale_note else R.string.anyone_can_post_enable_note)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bottomSheetLauncher = createBottomSheetLauncher(this) { mediaList ->
            mediaList.firstOrNull()?.let {
                // Stored before the request is built, so pickedImage shows this image even when no
                // request follows.
                imageModel = it
                val context = requireContext()
                val uri = imageModel?.uri
                val roomId = args.roomId
                // Size falls back to 1000 when the provider reports none; any failure yields no request
                val request = if (uri != null) {
                    try {
                        val type = context.contentResolver.getType(uri)
                        val size = context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                            val columnIndex = cursor.getColumnIndex("_size")
                            cursor.moveToFirst()
                            cursor.getLong(columnIndex)
                        }
                        // A null MIME type is sent as an empty string.
                        RoomImageUploadUrlRequest(type ?: "", size ?: 1000L, "roomThumbnail", roomId)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                if (request != null) {
                    viewModel.fetchThumbnailUploadUrl(request)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_room_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateRoom()
        // Subscribed with viewLifecycleOwner, so updates reach the dispatchers only while this
        // view exists.
        viewModel.thumbnailUrl.observe(viewLifecycleOwner, ObserverDispatcher(this, 14))
        viewModel.uploadSucceeded.observe(viewLifecycleOwner, DispatchingObserver(this, 14))
        viewModel.updateResult.observe(viewLifecycleOwner, ObserverDispatch(this, 10))
        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<ImageView>(R.id.room_image).setOnClickListener {
            bottomSheetLauncher?.open(true)
        }

        // The remove-banner click goes to a dispatcher built with this fragment and case 3.
        requireView().findViewById<ImageView>(R.id.remove_banner).setOnClickListener(ActionClickListener(this, 3))
        requireView().findViewById<TextView>(R.id.tvEditBanner).setOnClickListener {
            // The banner's picker is opened first, and then the view model is put into its
            // delete-cover state.
            requireView().findViewById<TurnipBannerView>(R.id.iv_room_cover).pickImage()
            viewModel.setRoomIntoDeleteCoverState()
        }
        val switch = requireView().findViewById<SwitchCompat>(R.id.privilegedChatSwitch)
        switch.setOnCheckedChangeListener(ToggleListener(this, 1))
        requireView().findViewById<TextView>(R.id.room_name)
            .addTextChangedListener(roomNameWatcher)
        super.onViewCreated(view, savedInstanceState)

        // Enabled from the start, so every back press while this view exists comes here and never
        // navigates by default.
        val callback = object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val roomNameText = requireView().findViewById<TextView>(R.id.room_name).text
                // A null or empty name only shows the toast and the user stays on the screen. Any
                // other name goes to saveRoom.
                if (roomNameText.isNullOrEmpty())
                    Toast.makeText(requireContext(), "Room name cannot be empty", Toast.LENGTH_SHORT)
                        .show()
                else{
                    saveRoom()
                }
            }
        }
        // Registering with viewLifecycleOwner removes the callback when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
        // The parent fragment is attached before bind, which passes the banner callback with it.
        requireView().findViewById<TurnipBannerView>(R.id.iv_room_cover).attachParentFragment(this)
        requireView().findViewById<TurnipBannerView>(R.id.iv_room_cover).bind(
                TurnipBannerView.BannerViewData(args.roomInfo.details?.coverImageUrl),
                TurnipBannerView.UploadBannerRequestData(
                    reason = "roomCover",
                    roomId = args.roomId,
                    clubId = null),bannerCallback)
        // With no cover URL the edit and remove controls are hidden. Otherwise they keep their
        // layout visibility until bannerCallback changes it.
        val flag = args.roomInfo.details?.coverImageUrl.isNullOrEmpty()
        if(flag) {
            requireView().findViewById<TextView>(R.id.tvEditBanner).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.remove_banner).visibility = View.GONE
        }
    }

    private val roomNameWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Reads the TextView again instead of using s, so roomName always matches the shown text
        // at the time saveRoom runs.
        override fun afterTextChanged(s: Editable?) {
            roomName = requireView().findViewById<TextView>(R.id.room_name).text.toString()
        }

    }

    private fun uploadViaImageMenuPicker(){
        val optionList = mutableListOf("Library").apply {
            if (ImagePickerBottomSheet.hasCameraPermission(requireContext())) add("Camera")
        }
        ImagePickerBottomSheet.show(requireContext(), optionList.toTypedArray(),
            handlerSelectedOption = {
                when (optionList[it]) {
                    "Camera" -> {
                        bottomSheetLauncher?.open(true)
                    }
                    "Library" -> {
                        bottomSheetLauncher?.open(true, chooserMode = true)
                    }
                }
            })
    }

    /**
     * Sends the current edits, with a null roomName sent as "" and the posting flag as
     * isPrivileged == false.
     */
    fun saveRoom() {
        viewModel.saveRoom(
            args.roomId,
            requireContext(),
            roomName ?: "",
            thumbnailUrl?.split("?")?.get(0),
            isPrivileged == false
        )
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
