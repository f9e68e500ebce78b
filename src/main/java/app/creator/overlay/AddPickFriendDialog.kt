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
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.mlkit_vision_common.zzkc
import com.google.android.gms.internal.mlkit_vision_common.zzke
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.face.internal.FaceDetectorImpl
import gg.veldafen.android.R
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import app.dispatch3.FaceCropListener
import t5.AddOrPickFriendBinding
import tasks.FailureListener
import java.io.IOException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Fills the face slot faceItem either with a contact's uploaded photo or with a newly picked
 * image. A given friend is applied as soon as the view is created.
 */
class AddPickFriendDialog(private val faceItem: FaceItem, private val friend: ContactList? = null) :
    DialogFragment() {
    private var selectedContact: ContactList? = null
    internal lateinit var mBinding: AddOrPickFriendBinding
    var adapter: InviteContactAdapter? = null
    private var imageSelector: y4.n_2? = null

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
        // Picked images go to SelectedImageHandler, which starts face detection.
        imageSelector = cf.g_2.f(this, SelectedImageHandler(this))
        mBinding.pickFriendButton.setOnClickListener {
            showContactList()
        }

        // Observe search input, debounced by 400 ms
        val searchInput = mBinding.searchInput
        // The watcher is removed once collection stops. The initial null is an empty query, so the
        // full list shows after the first debounce.
        val searchFlow = searchInput?.let { input ->
            callbackFlow<CharSequence?> {
                val watcher = input.doAfterTextChanged { trySend(it) }
                awaitClose { input.removeTextChangedListener(watcher) }
            }.onStart { emit(null) }.debounce(400L)
        }
        // Only the last text within 400 ms is filtered. Typing "ann" quickly filters once for
        // "ann". Collection follows the fragment's lifecycle.
        searchFlow
            ?.onEach { query ->
                val contacts =
                    (requireActivity() as AICoverCreatorActivity).viewModel.value.contactList
                val contactAdapter = adapter
                // Nothing changes until both a contact list and an adapter exist.
                if (contacts != null && contactAdapter != null) {
                    val matches = contacts.filter {
                        // A null query matches every named contact, because every string contains
                        // "". Contacts with a null name never match.
                        it.name?.contains(query ?: "", ignoreCase = true) == true
                    }
                    contactAdapter.contacts.clear()
                    contactAdapter.contacts.addAll(matches)
                    contactAdapter.notifyDataSetChanged()
                }
            }
            ?.launchIn(lifecycleScope)

        mBinding.cancelButton.setOnClickListener { dismiss() }
        (requireActivity() as AICoverCreatorActivity)
            .viewModel.value.contactListLiveData
            .observe(viewLifecycleOwner) { contacts ->
                adapter?.let { contactAdapter ->
                    contactAdapter.contacts.clear()
                    // Live updates replace the whole list and ignore the current search text.
                    contactAdapter.contacts.addAll(contacts)
                    contactAdapter.notifyDataSetChanged()
                }
            }
        friend?.let { showSearchResults(it) }
    }

    /**
     * A contact with an uploaded photo is recorded in the activity for faceItem.index. That photo
     * then fills the matching face button, and the dialog closes. Without a photo, the image
     * picker opens instead.
     */
    fun showSearchResults(
        contact: ContactList
    ) {


        selectedContact = contact
        val imageUrl = contact.userUploadedImage
        if (!imageUrl.isNullOrEmpty()) {
            val activity = requireActivity() as AICoverCreatorActivity
            activity.contacts.add(selectedContact!!)
            val index = faceItem.index
            val faceUploadData = FaceUploadData(
                index = index,
                userUploadedImage = selectedContact!!.userUploadedImage!!,
                profileId = selectedContact!!.profileId,
                name = selectedContact!!.name,
                phoneNumber = selectedContact!!.phoneNumber
            )
            activity.uploadedFaces.add(Pair(faceUploadData, ""))

            val buttonContainer = activity.mBinding.faceSelectionContainer
            for (i: View in buttonContainer.children) {
                // Face buttons are matched by tag against faceItem.name. Every match gets the
                // photo and shows its remove button.
                if (i.tag == faceItem.name) {
                    Glide.with(activity)
                        .load(selectedContact!!.userUploadedImage)
                        .u(RoundedCorners(32), true)
                        .into(i.findViewById<ImageView>(R.id.icon_button))
                    i.findViewById<ImageView>(R.id.remove_photo).visibility = View.VISIBLE


                }
            }
            // The submit state is recomputed only after uploadedFaces has grown.
            activity.updateSubmitState()
            dismiss()
        } else {
          imageSelector?.a(y4.e_2(0).apply(FriendPickerConfig))
        }
    }

    /**
     * Swaps the upload options for the contact search. Clearing input that held text fires the
     * watcher, so a debounced empty query follows.
     */
    fun showContactList() {
        mBinding.contactListLayout.visibility = View.VISIBLE
        val contacts = (requireActivity() as AICoverCreatorActivity).viewModel.value.contactList
        if (contacts != null) {
            val list = contacts.toMutableList()
            adapter?.let { contactAdapter ->
                contactAdapter.contacts.clear()
                contactAdapter.contacts.addAll(list)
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

        // Shows the loader, decodes uri and runs face detection. A success goes to
        // FaceCropListener. On any finish, TaskCompleteListener type 0 hides the loader.
        fun detectFacesInImage(fragment: AddPickFriendDialog, uri: Uri) {

            fragment.mBinding.loaderView.visibility = View.VISIBLE
            Log.d("AddOrPickFriend", "onCameraImageSelected: $uri")
            val bitmap: Bitmap? = try {
                // ImageDecoder exists from API 28. Older versions decode through MediaStore.
                if (android.os.Build.VERSION.SDK_INT > 27) {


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
            // A missing orientation tag reads as 1, the EXIF value for normal orientation.
            val rot: Int = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
            exifInput.close()
            Log.d("AddOrPickFriend", "onActivityResult: rotation: $rot")
            if (bitmap != null) {
                // ImageDecoder may return a hardware bitmap whose pixels cannot be read directly.
                // The immutable ARGB_8888 copy gives detection readable pixels.
                val bitmapSource = bitmap!!.copy(Bitmap.Config.ARGB_8888, false)
                // This start time goes to the call below together with the bitmap's size.
                val startMs = SystemClock.elapsedRealtime()

                val image2 = bf.a_2(bitmapSource)


                zzke.zza(
                    zzkc.zzb("vision-common"),
                    -1,
                    1,
                    startMs,
                    bitmapSource.height,
                    bitmapSource.width,
                    bitmapSource.allocationByteCount,
                    0
                )
                val options = df.d_2(2, 1, 1)
                Preconditions.checkNotNull(options, "You must provide a valid FaceDetectorOptions.")
                val factory = ze.h_2.c().a(ff.c_2::class.java)
                Preconditions.checkNotNull(options, "You must provide a valid FaceDetectorOptions.")
                val detector = FaceDetectorImpl(factory.a.get(options), factory.b, options)
                // Detection needs an open detector and an image of at least 32x32 pixels
                val task: Task<Any?> = synchronized(detector) {
                    Preconditions.checkNotNull(image2, "InputImage can not be null")
                    // A closed detector or an image smaller than 32 in either dimension returns a
                    // failed task, with code 14 or 3, instead of throwing.
                    if (detector.a.get()) {
                        Tasks.forException(MlKitException("This detector is already closed!", 14))
                    } else if (image2.c >= 32 && image2.d >= 32) {
                        detector.b.a(detector.d, cf.e_2(detector, image2), detector.c.token)
                    } else {
                        Tasks.forException(
                            MlKitException("InputImage width and height should be at least 32!", 3)
                        )
                    }
                }
                // FaceCropListener receives the decoded bitmap, not the copy. The completion
                // listener runs after both success and failure.
                task.addOnSuccessListener(
                    FaceCropListener(
                        fragment,
                        bitmap
                    )
                )
                    .addOnFailureListener(FailureListener(3)).addOnCompleteListener(
                        TaskCompleteListener(fragment, 0)
                    )
            }
        }
    }

}
