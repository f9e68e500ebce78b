/*
 * Shows a screen for editing the user's name and profile picture. Picking an image shows the
 * loading view, builds an upload body and launches profileUploadUrl. When the view model's
 * overlayUrl emits, the picked image is copied to a cache file and uploaded to the URL carried in
 * that value. When uploadSuccess emits, the loading view is hidden, and on success that URL is
 * kept. saveUserDetails splits the typed name into first and last parts and sends them with the
 * kept picture URL. The picker is registered in onCreate, before any view exists, while the
 * observers are tied to the view's lifecycle.
 */
package gg.veldafen.streamer.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.textfield.TextInputEditText
import gg.veldafen.android.R
import gg.veldafen.streamer.BaseNavFragment
import gg.veldafen.streamer.network.data.UpdateUserRequest
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.registerImagePicker
import com.esafirm.imagepicker.model.Image
import app.profile2.editUserRequest
import app.profile2.profileUploadUrl
import app.profile2.uploadProfileImage
import kotlinx.coroutines.launch
import java.io.File
import app.profile2.EditUserDetailsViewModel
import app.audio.EventObserver
import app.ui.handlers.ActionClickListener
import com.pixplicity.easyprefs.library.Prefs
import analytics.MediaUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class EditUserDetailsFragment : BaseNavFragment() {
    /**
     * The last image picked. The overlayUrl observer reads it to know what to upload, and does
     * nothing while it is null.
     */
    var selectedImage: Image? = null
    lateinit var imagePicker: ImagePickerLauncher
    /**
     * Set only when an upload succeeds, from the uploadUrl in the latest overlayUrl value. It
     * stays null if no upload has succeeded in this fragment instance.
     */
    var profilePicUrl: String? = null
    val viewModel by viewModels<EditUserDetailsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the first returned image is used. An empty result changes nothing and shows no
        // loading view.
        imagePicker = registerImagePicker {
            it.firstOrNull()?.let { image ->
                this.selectedImage = image
                // The uploadSuccess observer hides this again when the upload finishes.
                requireView().findViewById<View>(R.id.loading_view).isVisible =
                    true
                // If no body can be built, the loading view is hidden at once and no upload
                // starts.
                MediaUtils.buildUploadRequestBody(
                    requireContext(),
                    selectedImage?.uri,
                    "profilePic"
                )?.let {
                    viewModel.scope.launch { profileUploadUrl(viewModel, it) }
                } ?: run {
                    requireView().findViewById<View>(R.id.loading_view).isVisible = false
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_edit_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(ActionClickListener(this, 22))
        requireView().findViewById<ImageView>(R.id.ivProfilePic).setOnClickListener {
            imagePicker.launch()
        }
        // Runs on each overlayUrl emission. Each run writes over the same cache file, so only the
        // latest pick is kept on disk.
        viewModel.overlayUrl.observe(viewLifecycleOwner) { url ->
            selectedImage?.let { image ->
                // The picked image is copied to a file, which is what the upload sends.
                val file = File(requireContext().cacheDir, "profile_pic")
                requireContext().contentResolver.openInputStream(image.uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
                // The uploadUrl from the emitted value is passed on as it is, even when the data
                // is null.
                viewModel.scope.launch { uploadProfileImage(viewModel, url.data?.uploadUrl, file) }
            }
        }
        // Both outcomes hide the loading view that was shown when the image was picked.
        viewModel.uploadSuccess.observe(viewLifecycleOwner) {
            if (it) {
                Toast.makeText(requireContext(), "Uploaded Successfully", Toast.LENGTH_SHORT)
                    .show()
                profilePicUrl = viewModel.overlayUrl.value?.data?.uploadUrl
                requireView().findViewById<View>(R.id.loading_view).isVisible = false
            } else {
                Toast.makeText(requireContext(), "Something went wrong. Try again", Toast.LENGTH_SHORT)
                    .show()
                requireView().findViewById<View>(R.id.loading_view).isVisible = false
            }

        }
        viewModel.streamMeData.observe(viewLifecycleOwner, EventObserver(this, 4))
        // The name and picture URL come from stored preferences, with an empty string when a key
        // is missing. The name is shown with surrounding spaces trimmed.
        val userName = Prefs.getPreferences().getString("user_name", "")
        userName?.trim().toString()
        val picUrl = Prefs.getString("profile_pic_url", "")
        requireView().findViewById<TextInputEditText>(R.id.tvUserName).setText(userName?.trim())

        // The stored picture is centre-cropped with corners rounded by a radius of 72 pixels. The
        // rounded icon is shown while loading and when loading fails.
        Glide.with(requireContext())
            .load(picUrl)
            .dontAnimate()
            .error(R.drawable.ic_turnip_icon_rounded)
            .transform(CenterCrop(), RoundedCorners(72))
            .placeholder(R.drawable.ic_turnip_icon_rounded)
            .into(requireView().findViewById<ImageView>(R.id.ivProfilePic))

    }

    /**
     * Nothing is sent when the trimmed name is empty or null. A toast is shown instead.
     */
    fun saveUserDetails() {
        if (!requireView().findViewById<TextInputEditText>(R.id.tvUserName).text?.trim()
                .isNullOrEmpty()
        ) {
            // The last word becomes the last name, all words before it the first name
            val userName =
                requireView().findViewById<TextInputEditText>(R.id.tvUserName).text?.trim()
                    .toString().split(" ").filter { it.isNotEmpty() }
            // For example, "Ann Marie Lee" gives first "Ann Marie" and last "Lee". A single word
            // leaves last empty. Repeated spaces are ignored, so "Ann  Lee" gives first "Ann".
            var first = ""
            var last = ""

            // With a single word, that word becomes the first name and the last name stays empty.
            if (userName.size == 1) {
                first = userName[0]
            } else {
                // Words before the last one are joined into the first name with single spaces,
                // with no leading space for the first word. For "A B C D", first goes "A", "A B",
                // "A B C", and last becomes "D".
                for (i in userName.indices) {
                    if (i == userName.size - 1) {
                        last = userName[i]
                    } else {
                        if (i == 0) {
                            first = "$first${userName[i]}"
                        } else {
                            first = "$first ${userName[i]}"
                        }
                    }
                }
            }
            // The request runs in the view model's scope. A null profilePicUrl stays null, and
            // "a/p.jpg?x=1" is sent as "a/p.jpg".
            viewModel.scope.launch { editUserRequest(viewModel,
                UpdateUserRequest(
                    firstName = first,
                    lastName = last,
                    // Only the part before the query string is stored
                    profilePicUrl = profilePicUrl?.split("?")?.get(0)
                )
            ) }
        } else {
            Toast.makeText(requireContext(), "Name field Cannot be empty", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * The primary action saves the details exactly as saveUserDetails does.
     */
    fun onPrimaryAction() {
        saveUserDetails()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
