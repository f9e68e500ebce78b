/*
 * Collects one cropped face per slot for an AI cover. The cover data and face list come from the
 * launching intent. The screen shows the thumbnail twice, once rounded and once blurred, and
 * inflates one row per face, tagged with that face's name. saveCroppedFace writes each cropped
 * bitmap to a JPEG, records it in uploadedFaces and updates the matching row. clearFaceSelection
 * resets a row and drops its entry through removeFace. Both paths finish by calling
 * updateSubmitState, which enables submit once uploadedFaces holds at least the minimum count.
 */
package com.example.turnip_media_creator.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.turnip_media_creator.data.AiProperties
import com.example.turnip_media_creator.data.FaceItem
import com.example.turnip_media_creator.data.FaceUploadData
import com.example.turnip_media_creator.network.data.ContactList
import com.example.turnip_media_creator.databinding.ActivityAiCoverBinding
import jp.wasabeef.glide.transformations.BlurTransformation as BlurTransform
import app.creator.overlay.AddPickFriendDialog
import app.creator.overlay.AddPickFriendViewModel
import app.creator.overlay.SelectContactListCoroutine
import kotlinx.coroutines.launch
import gg.veldafen.android.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornersTransform

class AICoverCreatorActivity : FragmentActivity() {

    lateinit var mBinding: ActivityAiCoverBinding
    lateinit var properties: AiProperties
    lateinit var coverId: String
    lateinit var coverType: String
    lateinit var coverUrl: String
    lateinit var coverThumbnail: File

    /**
     * Each pair holds upload metadata with an empty url and the local JPEG path. saveCroppedFace
     * calls removeFace before adding, so that path keeps at most one entry per face index.
     */
    @JvmField
    val uploadedFaces: ArrayList<Pair<FaceUploadData, String>> = ArrayList()

    val viewModel: Lazy<AddPickFriendViewModel> = viewModels()

    /**
     * Appended on every successful save and searched by phone number in openAddPickFriend.
     * removeFace does not touch this list.
     */
    val contacts: ArrayList<ContactList> = ArrayList()

    companion object {

        const val DEFAULT_INDEX = 0

        // Matches rows by name but uploads by index. Every row whose tag equals item.name goes
        // back to the placeholder and hides its remove button, then the upload with the same index
        // is dropped and the submit state recomputed.
        @JvmStatic
        fun clearFaceSelection(activity: AICoverCreatorActivity, item: FaceItem) {
            activity.mBinding.faceSelectionContainer.children.forEach { view ->
                if (view.tag == item.name) {
                    view.findViewById<ImageView>(R.id.icon_button)
                        .setImageResource(R.drawable.add_face_placeholder)
                    view.findViewById<ImageView>(R.id.remove_photo)
                        .visibility = View.GONE
                }
            }
            activity.removeFace(item)
            activity.updateSubmitState()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_ai_cover)
        setContentView(mBinding.root)

        // The !! throws when "data" is absent, and the cast at the thumbnail line throws when
        // "thumbnail_url" is missing or not a File. Missing strings become empty instead.
        properties = intent.extras?.getParcelable<AiProperties>("data")!!
        coverId = intent.extras?.getString("coverId") ?: ""
        coverType = intent.extras?.getString("cover_type") ?: ""
        coverUrl = intent.extras?.getString("cover_url") ?: ""
        coverThumbnail = intent.extras?.getSerializable("thumbnail_url") as File

        Glide.with(baseContext)
            .load(coverThumbnail)
            .transform(
                RoundedCornersTransform(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f,
                        resources.displayMetrics
                    ).toInt()
                )
            )
            .into(mBinding.coverImage)

        Glide.with(baseContext)
            .load(coverThumbnail)
            .apply(
                RequestOptions()
                    .transform(BlurTransform(200))
            )
            .into(mBinding.coverBackground)

        properties.faceList.forEach { item ->

            val view = layoutInflater.inflate(
                R.layout.item_face_selection,
                mBinding.faceSelectionContainer, false
            )

            // Null or empty names hide the label, but the row is still tagged with that name,
            // which is how the other methods find it.
            if (item.name.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.reference_name).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.reference_name).text =
                    item.name
            }

            Glide.with(this)
                .load(item.faceIconUrl)
                .circleCrop()
                .into(view.findViewById<ImageView>(R.id.reference_icon))
            view.tag = item.name
            mBinding.faceSelectionContainer.addView(view)

            view.setOnClickListener(app.factory.ActionClickListener(1, this, item))

            view.findViewById<ImageView>(R.id.remove_photo).setOnClickListener(app.clicks.ClickDispatcher(0, this, item))
        }

        mBinding.submitButton.setOnClickListener(app.clicks.ActionClickListener(this, 0))

        // A single face gets its own description text
        if (properties.faceList.size == 1) {
            mBinding.descriptionText.text = getString(R.string.desc_single_face)
        }

        mBinding.backButton.setOnClickListener {
            finish()
        }

        // Runs once per onCreate, so a recreated activity launches the contact coroutine again.
        viewModel.value.viewModelScope.launch { SelectContactListCoroutine(viewModel.value, this@AICoverCreatorActivity)() }
    }

    fun openAddPickFriend(item: FaceItem, phoneNumber: String?) {

        // Find the saved contact for this phone number to pass to AddPickFriendDialog
        val contact = contacts.find { it.phoneNumber == phoneNumber }?.also {
            it.userUploadedImage = null
        }

        AddPickFriendDialog(item, contact).show(supportFragmentManager, "AddPickFriend")
    }

    fun saveCroppedFace(item: FaceItem, croppedBmp: Bitmap, data: ContactList) {

        // Save file locally
        var file: File
        // Dropping the old entry first makes re-picking a face replace its earlier upload instead
        // of adding a second one for the same index.
        removeFace(item)
        val timestamp = System.currentTimeMillis()

        // Built from the contact name and the millisecond timestamp, e.g. name Ana at 12345 gives
        // ai_Ana_12345.jpeg in the app's external DCIM folder.
        file = File(
            getExternalFilesDir(Environment.DIRECTORY_DCIM),
            "ai_${data.name}_$timestamp.jpeg"
        )

        if (file.exists()) {
            file.delete()
        }

        // Save cropped bitmap to local storage
        try {
            val stream = ByteArrayOutputStream()
            // Encodes the full bitmap at quality 100 into memory, then writes it out in one call.
            croppedBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            val byteArray = stream.toByteArray()

            FileOutputStream(file).use { fos ->
                fos.write(byteArray)
                fos.flush()
            }

            // Asks the media scanner to index the new file so gallery apps can list it.
            val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            scanIntent.data = Uri.fromFile(file)
            sendBroadcast(scanIntent)

        } catch (e: Exception) {
            e.printStackTrace()
            // removeFace already ran, so after a failure this slot has no upload at all. The row
            // is reset and submit is recomputed before returning.
            clearFaceSelection(this, item)
            return
        }

        // Add uploaded data
        uploadedFaces.add(
            Pair(
                FaceUploadData(
                    index = item.index,
                    url = "",
                    profileId = data.profileId,
                    profileName = data.name,
                    phoneNumber = data.phoneNumber,
                ),
                file.toURI().path
            )
        )

        // Stored after the upload entry is recorded so a later openAddPickFriend can find this
        // contact by phone number.
        contacts.add(data)

        // Show the cropped image in the face selection row
        mBinding.faceSelectionContainer.children.forEach { view ->
            if (view.tag == item.name) {
                // Uses a fixed 32px radius, unlike the density-scaled radius on the cover image.
                Glide.with(this)
                    .load(file)
                    .transform(
                        RoundedCornersTransform(32)
                    )
                    .into(view.findViewById<ImageView>(R.id.icon_button))
                view.findViewById<ImageView>(R.id.remove_photo)
                    .visibility = View.VISIBLE
            }
        }

        // update submit status
        updateSubmitState()
    }

    /**
     * Returns the removed position, or -1 when no upload has this face index. Callers in this
     * class ignore the value.
     */
    fun removeFace(item: FaceItem): Int {
        val index = uploadedFaces.indexOfFirst {
            it.first.index == item.index
        }
        if (index > -1) {
            uploadedFaces.removeAt(index)
        }
        return index
    }

    fun updateSubmitState() {
        // Counts entries, not distinct faces, e.g. with minimumCount 2 one saved face keeps the
        // button disabled and a second enables it.
        mBinding.submitButton.isEnabled = uploadedFaces.size >= properties.minimumCount
    }

}
