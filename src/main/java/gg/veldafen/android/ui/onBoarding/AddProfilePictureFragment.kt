/*
 * Runs the onboarding step where the user picks a profile picture. A tap on the picture area calls
 * pickImage, which checks for storage or media permission, asks for it if missing, and otherwise
 * opens a single-image picker. The picked image becomes an upload request, and its upload URL is
 * fetched through the activity-scoped OnboardingViewModel. Results come back through LiveData
 * observers set up in onViewCreated, which pass them to numbered dispatchers and hide the progress
 * overlay. A picture saved in preferences under onboarding_profile_pic replaces the placeholder
 * GIF, and on the first visit it skips straight to the birthday step.
 */
package gg.veldafen.android.ui.onBoarding

import com.pixplicity.easyprefs.library.Prefs

import analytics.MediaUtils
import analytics.PermissionUtils
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.ImagePickerMode
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.features.registerImagePicker
import com.esafirm.imagepicker.model.Image
import app.util2.AuthPrefs
import app.streamer.core.PermissionDialogFragment
import gg.veldafen.android.R
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlRequestBody
import onboarding.OnboardingViewModel
import onboarding.getProfileImageUploadUrl
import app.profile2.EditUserDetailsViewModel
import app.profile2.uploadProfileImage
import app.signin2.SignInDialog
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import java.io.File
import kotlinx.coroutines.launch

class AddProfilePictureFragment : Fragment() {

    /**
     * Scoped to this fragment, so its uploadSuccess LiveData lives and dies with this fragment.
     */
    private val userViewModel by viewModels<EditUserDetailsViewModel>()

    /**
     * Scoped to the activity, so imageUrl, isBirthDateValid and pendingEmail are shared with the
     * other onboarding fragments of the same activity and survive navigation between them.
     */
    private val profilePicViewModel by viewModels<OnboardingViewModel>({ requireActivity() })

    /**
     * Maps a view id to its view and is filled lazily by findViewInCache. Only non-null lookups
     * are stored, so a miss is retried on the next call.
     */
    private val viewCache = LinkedHashMap<Int, View?>()
    /**
     * Holds the last image returned by the picker; it is set before the upload request is built
     * from its uri.
     */
    var selectedMedia : Image? = null
    /**
     * Set by the continue click from preferences at the moment of the click.
     */
    var pictureUrl : String? = null
    /**
     * Stays null until onCreate registers it; pickImage's safe call does nothing while it is null.
     */
    private var imagePicker : ImagePickerLauncher?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance in onCreate. The callback reaches views through
        // findViewInCache, so it works with whatever view exists when the result arrives.
        imagePicker = registerImagePicker { files ->
            files.firstOrNull()?.let {
                // Only the first returned image is used; an empty result list does nothing.
                selectedMedia = it
                // When this returns null, no upload starts and the progress overlay stays hidden.
                val uploadRequestReq: GetOverlayUrlRequestBody? = MediaUtils.buildUploadRequestBody(
                    requireContext(),
                    selectedMedia?.uri,
                    "profilePic"
                )
                uploadRequestReq?.let {
                    // The activity is read here on the main thread so the coroutine does not call
                    // requireActivity later.
                    val activity = requireActivity()
                    // The upload URL lands in overlayUrlResult.
                    profilePicViewModel.viewModelScope.launch { getProfileImageUploadUrl(profilePicViewModel, activity, uploadRequestReq) }
                    // The overlay stays up until showUploadError or the uploadSuccess observer
                    // hides it.
                    findViewInCache<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    // The container has a no-op click listener, so while it is visible it swallows
                    // taps meant for the screen beneath.
                    findViewInCache<LinearLayout>(R.id.progress_bar_continer).visibility = View.VISIBLE
                }
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_add_profile_picture, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views here means that after the view is recreated, lookups find the new
        // layout instead of the destroyed one.
        clearViewCache()
    }

    // Joins of LiveDataObserverDispatcher 23 (the picture-uploaded result).
    val viewModel: OnboardingViewModel get() = profilePicViewModel
    // Joins of ResultDispatcher 26 (the upload-URL result).
    val sharedViewModel: OnboardingViewModel get() = profilePicViewModel
    /**
     * Exposes the same instance as userViewModel to callers outside this fragment.
     */
    val uploadViewModel: EditUserDetailsViewModel get() = userViewModel
    /**
     * Hides the overlay first, then shows the generic error toast.
     */
    fun showUploadError() { hideProgressBar(); android.widget.Toast.makeText(requireContext(), R.string.something_went_wrong, android.widget.Toast.LENGTH_SHORT).show() }
    /**
     * Looks up the current view directly and does not use viewCache; it returns null when there is
     * no view or no match.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)
    /**
     * Continue is enabled exactly when the shared isBirthDateValid flag is true.
     */
    fun updateProfilePictureState() {
        findViewInCache<AppCompatTextView>(R.id.continue_button).isEnabled = profilePicViewModel.isBirthDateValid
    }

    fun hideProgressBar() {
        findViewInCache<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewInCache<LinearLayout>(R.id.progress_bar_continer).visibility = View.GONE
    }

    /**
     * When isStorageGranted returns false, no permission is checked and the picker opens straight
     * away.
     */
    fun pickImage(){
        if (PermissionUtils.isStorageGranted()) {
            // On Android 13 (TIRAMISU) and later the media image and video permissions are needed;
            // earlier versions use write external storage.
            if (!PermissionUtils.hasPermissions(
                    requireContext(),
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                    else listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                )
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The lambda shows the rationale dialog, passing on the value the helper hands
                    // it.
                    PermissionUtils.requestPermissionsWithRationale(
                        this,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                        else listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        Companion.PERMISSION_REQUEST_CODE
                    ) {
                        PermissionDialogFragment.newInstance(
                            "Require Read External Storage permission to let you select thumbnail image from your phone",
                            it
                        )
                            .show(
                                childFragmentManager,
                                "Permission Dialog"
                            )
                    }
                }
                // Returns without opening the picker; onRequestPermissionsResult calls pickImage
                // again once every permission is granted.
                return
            }
        }
        // Picks one image, with the camera hidden, folders shown and the DONE button always
        // visible.
        imagePicker?.launch(
            ImagePickerConfig {
                theme = R.style.ImageSelectorTheme
                mode = ImagePickerMode.SINGLE
                returnMode = ReturnMode.NONE
                isFolderMode = true
                folderTitle = "Folder"
                imageTitle = "Tap to select"
                doneButtonText = "DONE"
                isShowCamera = false
                showDoneButtonAlways = true
            }
        )
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // The picker reopens only if every requested permission was granted. A denial, or an
            // interrupted request's empty answer, does nothing further.
            Companion.PERMISSION_REQUEST_CODE -> if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
                // The repeat call goes through the permission checks again before the picker
                // launches.
                pickImage()
            else -> super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
            )
        }
    }

    companion object{
        /**
         * Matches the permission result to the request made in pickImage and to the one that
         * PermissionDialogFragment's OK makes again (DialogButtonListener asks with 2).
         */
        private const val PERMISSION_REQUEST_CODE = 2
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback is tied to viewLifecycleOwner, so it is removed with the view and is not
        // registered twice when the view is recreated.
        val callback = object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                findNavController().popBackStack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,callback)
        // Only once: a previously saved profile picture is restored and the step is skipped
        if(!AuthPrefs.profilePicChecked) {
            // The flag is set before the saved picture is read, so even a missing or empty picture
            // marks the check as done, and later visits never auto-skip.
            AuthPrefs.profilePicChecked = true
            val savedPicture = getSavedProfilePicture()
            savedPicture?.let {
                // A missing key reads as an empty string, which takes the placeholder branch.
                if(savedPicture.isNotEmpty()){
                    // The image is loaded from imageUrl right after setProfileImage, so the view
                    // shows the value just set.
                    profilePicViewModel.setProfileImage(savedPicture)
                    Glide.with(requireContext()).load(profilePicViewModel.imageUrl)
                        .dontAnimate()
                        .into(findViewInCache<AppCompatImageView>(R.id.selected_profile_picture))
                    // Marking the step complete before navigating means that coming back shows the
                    // added state and an enabled continue button.
                    profilePicViewModel.isBirthDateValid = true
                    findNavController().navigate(R.id.action_addProfilePictureFragment_to_addBirthdayFragment)
                }else{
                    Glide.with(requireContext()).asGif().load(
                        R.drawable.random_profile_pic_gif
                    ).dontAnimate().into(findViewInCache<AppCompatImageView>(R.id.selected_profile_picture))
                }
            }
        }
            // Runs on every view creation, including right after the first-visit navigation above,
            // and reloads the picture view from the current preference.
            val currentPicture = getSavedProfilePicture()
            if(currentPicture?.isNotEmpty() == true) {
                Glide.with(requireContext()).load(
                    profilePicViewModel.imageUrl
                ).dontAnimate().into(findViewInCache<AppCompatImageView>(R.id.selected_profile_picture))
            } else{
                Glide.with(requireContext()).asGif().load(
                    R.drawable.random_profile_pic_gif
                ).dontAnimate().into(findViewInCache<AppCompatImageView>(R.id.selected_profile_picture))
            }
        try {
            if(!profilePicViewModel.isBirthDateValid){
                findViewInCache<AppCompatTextView>(R.id.continue_button).isEnabled = false
                Glide.with(requireContext()).asGif().load(R.drawable.random_profile_pic_gif)
                    .transform(CircleCrop()).into(findViewInCache<AppCompatImageView>(R.id.selected_profile_picture))
            }else{
                findViewInCache<AppCompatTextView>(R.id.continue_button).isEnabled = true
            }
        } catch (e:Exception){
            profilePicViewModel.setProfileImage("https://images.example/default/1.jpg")
        }
        // The added title formats pendingEmail into its string; the plain title takes no argument.
        if(profilePicViewModel.isBirthDateValid){
            findViewInCache<AppCompatImageView>(R.id.add_profile_picture_background).setImageResource( R.drawable.added_profile_picture_background_image)
            findViewInCache<AppCompatImageView>(R.id.add_profile_picture_backgorund_2).setImageResource( R.drawable.added_profile_picture_background_image_2)
            findViewInCache<AppCompatTextView>(R.id.add_profile_picture_title).text = resources.getString(R.string.added_profile_picture_title,profilePicViewModel.pendingEmail)
        } else{
            findViewInCache<AppCompatImageView>(R.id.add_profile_picture_background).setImageResource( R.drawable.add_profile_picture_background_image)
            findViewInCache<AppCompatImageView>(R.id.add_profile_picture_backgorund_2).setImageResource( R.drawable.add_profile_picture_background_image_2)
            findViewInCache<AppCompatTextView>(R.id.add_profile_picture_title).text = resources.getString(R.string.add_profile_picture_title)
        }
        with(profilePicViewModel) {
            // The observer gets this fragment and code 26. Binding it to viewLifecycleOwner keeps
            // observers from piling up across view recreations.
            overlayUrlResult.observe(viewLifecycleOwner, app.creator.overlay.ResultDispatcher(this@AddProfilePictureFragment, 26))
        }
        // An uploaded picture is kept and shown, and continue is enabled (LiveDataObserverDispatcher 23).
        userViewModel.uploadSuccess.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // Inside this lambda this is the fragment. The overlay is hidden after every
            // uploadSuccess emission, whatever its value.
            app.ui.observers.LiveDataObserverDispatcher(this, 23).onChanged(it)
            hideProgressBar()
        })
        findViewInCache<AppCompatTextView>(R.id.login_flow)
            .setOnClickListener {
                // Opens the sign-in dialog on the host activity.
                SignInDialog(requireActivity()).showDialog(false)
            }
        findViewInCache<AppCompatTextView>(R.id.continue_button)
            .setOnClickListener {
                // Re-reads preferences on each click, so a picture stored after the view was
                // created is still picked up.
                pictureUrl = getSavedProfilePicture()
                pictureUrl?.let {
                    // A stored picture is the one onboarding sends. A missing or empty one leaves
                    // the view model image unchanged.
                    if(pictureUrl!!.isNotEmpty()){
                        profilePicViewModel.setProfileImage(pictureUrl!!)
                    }
                }
                // Navigation happens whether or not a picture is stored; only the button's enabled
                // state holds the user back.
                findNavController().navigate(R.id.action_addProfilePictureFragment_to_addBirthdayFragment)
            }
        // Both the container and the picture itself open the picker.
        findViewInCache<ConstraintLayout>(R.id.select_picture_container).setOnClickListener {
            pickImage()
        }
        findViewInCache<AppCompatImageView>(R.id.selected_profile_picture).setOnClickListener {
            pickImage()
        }
        findViewInCache<LinearLayout>(R.id.progress_bar_continer)
            .setOnClickListener {
                // DO NOTHING JUST TO CONSUME CLICK EVENT
            }
        // Does the same as the system back callback registered above.
        findViewInCache<AppCompatImageView>(R.id.back_button).setOnClickListener {
            findNavController().popBackStack()
        }
    }

    /**
     * Throws when Prefs was never built; returns an empty string when the key is absent.
     */
    private fun getSavedProfilePicture(): String? {
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        return preferences.getString("onboarding_profile_pic", "")
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> Fragment.findViewInCache(@IdRes id : Int) : T {
        // A cache hit returns at once; a miss searches the current view and stores only a found
        // view.
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        // The cast is unchecked, so a missing view or a wrong type is not caught here and fails
        // where the caller uses the result.
        return cachedView as T
    }
    /**
     * Although declared on Fragment, it clears only this fragment's own viewCache.
     */
    private fun Fragment.clearViewCache() {
        viewCache.clear()
    }
}
