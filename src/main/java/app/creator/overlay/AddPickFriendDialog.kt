/*
 * Lets the user fill one face slot of AICoverCreatorActivity with a friend's photo. The photo
 * comes either from a contact who already has an uploaded image or from an image picked on the
 * device and checked for faces. A preselected friend goes straight to showSearchResults; otherwise
 * the pick button opens the contact list, which a debounced search box filters through the
 * adapter. A contact with an image is written into the activity's contacts and uploadedFaces lists
 * and shown on the matching slot button before the dialog closes; one without an image launches
 * the picker, whose SelectedImageHandler calls detectFacesInImage. That method shows the loader,
 * decodes the image and runs ML Kit face detection, and TaskCompleteListener with type 0 hides the
 * loader once the task completes.
 */
package app.creator.overlay

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.core.view.children
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.ui.support.WindowFlags
import com.bumptech.glide.Glide
import com.example.turnip_media_creator.data.FaceItem
import com.example.turnip_media_creator.data.FaceUploadData
import com.example.turnip_media_creator.network.data.ContactList
import com.example.turnip_media_creator.view.activity.AICoverCreatorActivity
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.registerImagePicker
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import gg.veldafen.android.R
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import observers.DispatchingObserver
import com.example.turnip_media_creator.databinding.AddOrPickFriendBinding
import java.io.IOException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * faceItem names the slot being filled: its index goes into FaceUploadData and its name is matched
 * against the tags of the activity's slot buttons. When friend is given, it is applied as soon as
 * the view is created.
 */
class AddPickFriendDialog(val faceItem: FaceItem, private val friend: ContactList? = null) :
    DialogFragment() {
    /**
     * Set by showSearchResults before it either stores the contact's image or falls back to the
     * picker.
     */
    var selectedContact: ContactList? = null
    internal lateinit var mBinding: AddOrPickFriendBinding
    var adapter: InviteContactAdapter? = null
    /**
     * Null until onViewCreated registers it; while it is null, the safe call in showSearchResults
     * launches nothing.
     */
    private var imageSelector: ImagePickerLauncher? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {
        mBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_add_pick_friend,
            container, false

        )
        return mBinding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to the full screen; by onStart the dialog and its window
        // exist.
        dialog?.let {
            it.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.let { WindowFlags.applyFlags(0, it) }
        // Registered here, before the fragment is started as the activity result API requires, and
        // before the preselected friend below can reach the launch in showSearchResults.
        imageSelector = registerImagePicker(callback = SelectedImageHandler(this))
        mBinding.pickFriendButton.setOnClickListener {
            showContactList()
        }

        // Observe search input, debounced by 400 ms
        val searchInput = mBinding.searchInput
        // The watcher is added when the flow is collected and removed when collection is
        // cancelled; the null emitted at start makes the list filter once before any typing.
        val searchFlow = searchInput?.let { input ->
            callbackFlow<CharSequence?> {
                val watcher = input.doAfterTextChanged { trySend(it) }
                awaitClose { input.removeTextChangedListener(watcher) }
            }.onStart { emit(null) }.debounce(400L)
        }
        // Collected in the fragment's lifecycleScope, so collection runs until the fragment itself
        // is destroyed.
        searchFlow
            ?.onEach { query ->
                val contacts =
                    (requireActivity() as AICoverCreatorActivity).viewModel.value.contacts
                // Copied to a local so the null check still holds for the mutable property.
                val contactAdapter = adapter
                if (contacts != null && contactAdapter != null) {
                    // A null query counts as empty, which every non-null name contains. For the
                    // query "an", "Dana" and "ANNA" match and "Bob" does not; contacts with a null
                    // name never match.
                    val matches = contacts.filter {
                        it.name?.contains(query ?: "", ignoreCase = true) == true
                    }
                    // Replaces the adapter's list in place and redraws it whole.
                    contactAdapter.inviteContactList.clear()
                    contactAdapter.inviteContactList.addAll(matches)
                    contactAdapter.notifyDataSetChanged()
                }
            }
            ?.launchIn(lifecycleScope)

        mBinding.cancelButton.setOnClickListener { dismiss() }
        (requireActivity() as AICoverCreatorActivity)
            .viewModel.value.contactListLiveData
            .observe(viewLifecycleOwner, DispatchingObserver(this, 1))
        // Runs after imageSelector is registered, so a friend without an image can open the
        // picker.
        friend?.let { showSearchResults(it) }
    }

    /**
     * Each call with an image appends one more entry to both activity lists, with an empty string
     * as the second element of the uploadedFaces pair.
     */
    fun showSearchResults(
        contact: ContactList
    ) {


        selectedContact = contact
        val imageUrl = contact.userUploadedImage
        // An empty image URL is treated like a missing one and leads to the picker.
        if (!imageUrl.isNullOrEmpty()) {
            val activity = requireActivity() as AICoverCreatorActivity
            activity.contacts.add(selectedContact!!)
            val index = faceItem.index
            val faceUploadData = FaceUploadData(
                index = index,
                url = selectedContact!!.userUploadedImage!!,
                profileId = selectedContact!!.profileId,
                profileName = selectedContact!!.name,
                phoneNumber = selectedContact!!.phoneNumber
            )
            activity.uploadedFaces.add(Pair(faceUploadData, ""))

            val buttonContainer = activity.mBinding.faceSelectionContainer
            // Every child whose tag equals the slot name is updated, not just the first; if
            // nothing matches, no image is shown but the lists have still changed.
            for (i: View in buttonContainer.children) {
                if (i.tag == faceItem.name) {
                    Glide.with(activity)
                        .load(selectedContact!!.userUploadedImage)
                        .transform(RoundedCorners(32))
                        .into(i.findViewById<ImageView>(R.id.icon_button))
                    i.findViewById<ImageView>(R.id.remove_photo).visibility = View.VISIBLE


                }
            }
            // Lets the activity recheck its submit state with the new face before this dialog
            // closes.
            activity.updateSubmitState()
            dismiss()
        } else {
          // The dialog stays open while the picker runs; the result comes back through
          // SelectedImageHandler.
          imageSelector?.launch(ImagePickerConfig().apply(FriendPickerConfig))
        }
    }

    /**
     * Shows the contact list and search box in place of the upload options; contacts are copied
     * only when both they and the adapter exist. Clearing the search text fires the text watcher,
     * so 400 ms later the filter runs again with an empty query.
     */
    fun showContactList() {
        mBinding.contactListLayout.visibility = View.VISIBLE
        val contacts = (requireActivity() as AICoverCreatorActivity).viewModel.value.contacts
        if (contacts != null) {
            val list = contacts.toMutableList()
            adapter?.let { contactAdapter ->
                contactAdapter.inviteContactList.clear()
                contactAdapter.inviteContactList.addAll(list)
                contactAdapter.notifyDataSetChanged()
            }
        }
        mBinding.uploadOptions.visibility = View.GONE
        mBinding.uploadHint.visibility = View.GONE
        mBinding.cancelButton.visibility = View.GONE
        mBinding.searchLayout.visibility = View.VISIBLE
        mBinding.searchInput.text.clear()
    }

    companion object
    {

        // Runs on the calling thread and decodes the whole image there. The loader shown first is
        // hidden either on the failed decode below or by TaskCompleteListener once detection
        // completes.
        fun detectFacesInImage(fragment: AddPickFriendDialog, uri: Uri) {

            fragment.mBinding.loaderView.visibility = View.VISIBLE
            Log.d("AddOrPickFriend", "onCameraImageSelected: $uri")
            val bitmap: Bitmap? = try {
                // ImageDecoder exists from API 28, which is every version above O_MR1; older
                // versions use MediaStore.Images.Media.getBitmap.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O_MR1) {


                    val source: ImageDecoder.Source = ImageDecoder.createSource(
                        fragment.requireActivity().contentResolver, uri
                    )
                    val bitmap: Bitmap = ImageDecoder.decodeBitmap(source)
                    bitmap
                } else {

                    val bitmap: Bitmap =
                        MediaStore.Images.Media.getBitmap(
                            fragment.requireActivity().contentResolver,
                            uri
                        )
                    bitmap
                }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }

            val exifInput = fragment.requireActivity().contentResolver.openInputStream(uri)!!
            val exif = ExifInterface(exifInput)
            // Orientation defaults to 1 when the tag is absent; the value is only logged, and the
            // detector gets rotation 0.
            val rot: Int = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
            exifInput.close()
            Log.d("AddOrPickFriend", "onActivityResult: rotation: $rot")
            if (bitmap != null) {
                // ImageDecoder may return a hardware bitmap, whose pixels the detector cannot
                // read; the copy is a software ARGB_8888 bitmap.
                val bitmapSource = bitmap!!.copy(Bitmap.Config.ARGB_8888, false)
                val image2 = InputImage.fromBitmap(bitmapSource, 0)
                // Accurate mode without landmarks or classification, so no landmark points or
                // classification probabilities are computed.
                val options = FaceDetectorOptions.Builder()
                    .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                    .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                    .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                    .build()
                // A closed detector or an image smaller than 32 in either dimension gives a failed
                // task instead of throwing.
                val detector = FaceDetection.getClient(options)
                // Cast so that the shared TaskCompleteListener, an OnCompleteListener<Any?>, can
                // be attached.
                @Suppress("UNCHECKED_CAST")
                val task = detector.process(image2) as Task<Any?>
                // w1.FaceCropListener receives the decoded bitmap, not the copy. The completion
                // listener runs after both success and failure.
                task.addOnSuccessListener(
                    w1.FaceCropListener(
                        fragment,
                        bitmap
                    )
                )
                    .addOnFailureListener { e -> e.printStackTrace() }.addOnCompleteListener(
                        TaskCompleteListener(fragment, 0)
                    )
                    .addOnCompleteListener { detector.close() }
            } else {
                // No task is started on this path, so the loader is hidden here.
                fragment.mBinding.loaderView.visibility = View.GONE
                Toast.makeText(
                    fragment.requireContext(),
                    "The selected image could not be loaded",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

}
