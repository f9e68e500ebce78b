/*
 * A full-screen dialog that asks which detected face belongs to a contact. It shows the source
 * image and adds one thumbnail per cropped bitmap to allFaces. Tapping a thumbnail goes through
 * ClickActionListener action 0, which saves that crop for the contact via the hosting activity and
 * then dismisses this dialog. The binding is created in onCreateView, so it exists before
 * onViewCreated fills it.
 */
package app.creator.overlay

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.ui.support.WindowFlags
import com.bumptech.glide.Glide
import com.example.turnip_media_creator.data.FaceItem
import com.example.turnip_media_creator.network.data.ContactList
import com.example.turnip_media_creator.databinding.FaceHintBinding
import gg.veldafen.android.R
import java.io.ByteArrayOutputStream
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class IdentifyUserFragment(
    val contact: ContactList,
    croppedBitmaps: ArrayList<Bitmap>,
    val face: FaceItem,
    val sourceBitmap: Bitmap
) : DialogFragment() {

    /**
     * Holds the very ArrayList passed in, exposed as a read-only List, so later changes by the
     * caller show through here.
     */
    val croppedBitmaps: List<Bitmap> = croppedBitmaps
    /**
     * Emptied in onDestroyView, and nothing in this class adds to it.
     */
    val cache = LinkedHashMap<Any, Any>()
    lateinit var mBinding: FaceHintBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_identify_user, container, false, null)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cache.clear()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // Runs in onStart, once the dialog window exists, and stretches it to match parent
            // both ways. window!! throws if the dialog has no window.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removes the dim behind the dialog, then applies WindowFlags with 0 to the same window.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.let { WindowFlags.applyFlags(0, it) }

        mBinding.hint.text = getString(R.string.who_is_x, contact.name)

        val requestBuilder = Glide.with(requireActivity())
            .asBitmap()

        val bos = ByteArrayOutputStream()
        // The bitmap is re-encoded as JPEG at quality 100 into a byte array for Glide to load. The
        // source image is shown unrounded, while thumbnails get RoundedCorners(32).
        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        val bArray = bos.toByteArray()
        requestBuilder.load(bArray).into(mBinding.sourceImage)

        // Inflates one item_single_face per crop without attaching it, then adds it to allFaces in
        // list order. An empty list leaves only the source image.
        for (i in croppedBitmaps.indices) {
            val item = croppedBitmaps[i]
            val view =
                layoutInflater.inflate(R.layout.item_single_face, mBinding.allFaces, false)
            val imagePreview = view.findViewById<ImageView>(R.id.face_view)
            val requestBuilder = Glide.with(requireActivity())
                .asBitmap()
            val bos = ByteArrayOutputStream()
            item.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            val bArray = bos.toByteArray()
            requestBuilder.load(bArray)
                .transform(RoundedCorners(32))
                .into(imagePreview)
            // Passes this fragment as target and the crop as payload, so the click saves exactly
            // this bitmap.
            view.setOnClickListener(ClickActionListener(0, this, item))
            mBinding.allFaces.addView(view)
        }

        // Back closes the dialog without saving any crop.
        mBinding.backIcon.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0x0
    }
}
