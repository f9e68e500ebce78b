/*
 * Shows a full-screen dialog with the given bitmap drawn sharp in one view and blurred behind it.
 * Both the upload-another and back buttons only close the dialog. The bitmap is compressed once to
 * JPEG bytes, and Glide loads those bytes into both image views.
 */
package app.creator.overlay

import android.graphics.Bitmap
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.ui.support.WindowFlags
import com.bumptech.glide.Glide
import com.example.turnip_media_creator.databinding.ImageUploadBinding
import gg.veldafen.android.R
import java.io.ByteArrayOutputStream

/**
 * The bitmap is kept only in a field of this instance and is not saved in the arguments.
 */
class NoFaceDetectedDialog(private val image: Bitmap? = null) : DialogFragment() {
    lateinit var mBinding: ImageUploadBinding


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {
        mBinding = DataBindingUtil.inflate(
            inflater, R.layout.
            fragment_dialog_no_face_detected,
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
        // A dialog the system recreates has no image to show, so it closes as its buttons do.
        if (image == null) return dismiss()
        val stream = ByteArrayOutputStream()
        // Quality 100 keeps the JPEG as close to the bitmap as the format allows; the same byte
        // array feeds both Glide requests.
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream)

        val byteArray:ByteArray = stream.toByteArray()
        Glide.with(requireContext())
            .asBitmap()
            .load(byteArray)
            .into(mBinding.originalPic)

        mBinding.uploadAnother.setOnClickListener {
            dismiss()
        }
        mBinding.backIcon.setOnClickListener {
            dismiss()
        }


        // The blur is applied only to this background load; the sharp load above is unchanged.
        Glide.with(requireContext())
            .asBitmap()
            .load(byteArray)
            .apply(RequestOptions().transform(BlurTransformation(200)))
            .into(mBinding.backgroundImage)
    }

}
