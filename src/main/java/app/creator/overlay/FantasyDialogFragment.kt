/*
 * Shows a full-screen, non-cancelable dialog built from the faces a caller picked and one face
 * url. The secondary constructor packs the face data, file paths and url into the arguments
 * bundle. Private getters rebuild them on every read, so they only work once those arguments are
 * set. When the view is created, the url fills a rounded cover and a blurred background. One item
 * view per face is then inflated into the container, before the done button and the loader
 * animation are wired.
 */
package app.creator.overlay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.clicks.ActionClickListener
import app.ui.support.WindowFlags
import jp.wasabeef.glide.transformations.BlurTransformation as BlurTransform
import com.bumptech.glide.Glide
import com.example.turnip_media_creator.data.FaceUploadData
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornersTransform
import com.example.turnip_media_creator.databinding.FaceSelectionBinding
import gg.veldafen.android.R
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import java.io.File

class FantasyDialogFragment() : DialogFragment() {

    /**
     * The faces, their paths and the url go in the arguments, so a dialog the framework re-creates
     * through the no-argument constructor still has them.
     */
    constructor(selectedFacePairs: List<Pair<FaceUploadData, String>>, faceUrl: String?) : this() {
        // The keys written here must match the ones the getters read back, and both lists keep the
        // same order so zip can pair them again.
        arguments = Bundle().apply {
            putParcelableArrayList("faces", ArrayList(selectedFacePairs.map { it.first }))
            putStringArrayList("paths", ArrayList(selectedFacePairs.map { it.second }))
            putString("faceUrl", faceUrl)
        }
    }

    private val selectedFacePairs: List<Pair<FaceUploadData, String>>
        get() = requireArguments().run {
            // zip stops at the shorter list, and each !! throws if its key is absent, so a
            // fragment built without this constructor fails on first access.
            getParcelableArrayList<FaceUploadData>("faces")!!.zip(getStringArrayList("paths")!!)
        }
    private val faceUrl: String? get() = requireArguments().getString("faceUrl")

    lateinit var mBinding: FaceSelectionBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragmnet_creating_fantasy,
            container,
            false
        )

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The MATCH_PARENT sizes are set in onStart, once the dialog exists, so the window covers
        // the screen; window!! throws if the dialog has none.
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
        dialog?.window?.let {
            WindowFlags.applyFlags(
                0,
                it
            )
        }
        // Back presses and taps outside do not dismiss the dialog.
        dialog?.setCancelable(false)

        Glide.with(requireContext()).load(faceUrl)
            .transform(RoundedCornersTransform(32))
            .into(mBinding.coverImage)

        Glide.with(requireContext()).load(faceUrl)
            .apply(
                GlideRequestOptions().transform(
                    BlurTransform(
                        200
                    )
                )
            )
            .into(mBinding.backgroundImage)

        // Example: a face with an empty url and the path "/data/a.jpg" takes the else branch and
        // is read from that file. These loads use Glide.with(this), which ties them to this
        // fragment's lifecycle.
        selectedFacePairs.forEach {
            val faceView = layoutInflater.inflate(
                R.layout.item_single_face_done_fantasy,
                mBinding.faceSelectionContainer,
                false
            )

            if (it.first.url.isNotEmpty()) {
                Glide.with(this)
                    .load(it.first.url)
                    .transform(RoundedCornersTransform(32))
                    .into(faceView.findViewById<ImageView>(R.id.reference_icon))
            } else {
                Glide.with(this)
                    .load(File(it.second))
                    .transform(RoundedCornersTransform(32))
                    .into(faceView.findViewById<ImageView>(R.id.reference_icon))
            }

            mBinding.faceSelectionContainer.addView(faceView)
        }

        with(mBinding) {
            doneCta.setOnClickListener(ActionClickListener(this@FantasyDialogFragment, 4))
            fantasyIcon.setAnimation(R.raw.loader_ai)
        }
    }
}
