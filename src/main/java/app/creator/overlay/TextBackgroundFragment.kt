/*
 * Lets the user pick a text background from zap assets that have a matching file on disk.
 * onViewCreated pairs AppState.customZapAssets flagged textCover with files in the app's DCIM
 * folder, picks one at random, fills a horizontal OverlayAdapter and shows that pick through
 * updateSelection. OverlayClickListener, passed to the adapter, routes later picks to
 * updateSelection. onResume fills the header with the user's avatar and, when the intent names a
 * partner, their picture and name. While the list is touched, the host MediaCreatorActivity's view
 * pager stops taking swipes.
 */
package app.creator.overlay

import android.os.Bundle
import android.os.Environment
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clicks.BackClickListener
import app.ui.util.DebouncedClickListener
import app.util3.AnalyticsTracker
import appupdate.AppState
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.example.turnip_media_creator.data.CustomZapAsset
import com.example.turnip_media_creator.view.activity.MediaCreatorActivity
import com.example.turnip_media_creator.databinding.TextEditorBinding
import gg.veldafen.android.R
import com.pixplicity.easyprefs.library.Prefs
import ui.util.UiUtil
import java.io.File
import kotlin.random.Random

class TextBackgroundFragment : Fragment() {
    /**
     * Set in onCreateView; reading it before then throws.
     */
    lateinit var mBinding: TextEditorBinding
    private val cache = mutableMapOf<Any, Any>()
    /**
     * Last chosen asset and its file; null until updateSelection first runs.
     */
    var selectedAsset: Pair<CustomZapAsset, File>? = null


    companion object {
        private const val DEFAULT_INDEX = 0
    }


    /**
     * Called for the initial random pick and for every row tap. It keeps the pair and loads its
     * file into the preview with 16dp rounded corners. requireContext throws if the fragment is
     * detached.
     */
    fun updateSelection(selectedAsset: Pair<CustomZapAsset, File>) {
        this.selectedAsset = selectedAsset
        // 16dp corner radius in pixels
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, requireContext().resources.displayMetrics).toInt()
        Glide.with(requireContext()).load(selectedAsset.second).transform(RoundedCorners(radius)).into(mBinding.previewImageView)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The binding is kept in mBinding before its root is returned.
        return DataBindingUtil.inflate<TextEditorBinding>(
            inflater, R.layout.fragment_text_background, container, false
        ).let { binding ->
            mBinding = binding;mBinding.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cache.clear()

    }

    override fun onResume() {
        super.onResume()
        // Both extras are optional; a missing or empty name selects the solo header below.
        val zappingWithUsername: String? = requireActivity().intent.getStringExtra("zapping_user_name")
        val zappingWithImage: String? = requireActivity().intent.getStringExtra("zapping_user_image")
        val glide = Glide.with(requireContext())
        // Throws if Prefs was never built in the Application.
        val prefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        glide.load(prefs.getString("primary_club_thumbnail", "")!!).circleCrop().into(mBinding.zapperProfileMine)
        // With no partner name, the partner views are hidden and the emoji string is used.
        // Otherwise the partner's image and name are shown. The literal fallbacks apply only when
        // context is null.
        if (zappingWithUsername.isNullOrEmpty()) {
            val pronoun = context?.resources?.getString(R.string.user_zapping_with_emoji) ?: "are zapping \uD83D\uDCA5"
            UiUtil.setBoldText("You", pronoun, mBinding.zapActionVerb)
            mBinding.zapperProfileOthers.visibility = View.GONE
            mBinding.zapperProfileOthersName.visibility = View.GONE
        } else {
            val pronoun = context?.resources?.getString(R.string.user_zapping_without_emoji) ?: "are zapping"
            UiUtil.setBoldText("You", pronoun, mBinding.zapActionVerb)
            mBinding.zapperProfileOthers.visibility = View.VISIBLE
            mBinding.zapperProfileOthersName.visibility = View.VISIBLE
            Glide.with(requireContext()).load(zappingWithImage).circleCrop().into(mBinding.zapperProfileOthers)
            UiUtil.setBoldText(zappingWithUsername, "", mBinding.zapperProfileOthersName)
        }
        // Counted on every resume, not only on first display.
        AnalyticsTracker(requireContext()).trackPageView("text_creation_page")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.closeButton.setOnClickListener(BackClickListener(this, 3))
        mBinding.textBgSelectionRv.addOnItemTouchListener(touchListener)
        // getExternalFilesDir returning null throws here. A null listFiles result leaves media
        // null, so no asset finds a file.
        val media = File(
            requireContext().getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.path
        ).listFiles()
        val filesWithAttrib = ArrayList<Pair<CustomZapAsset, File>>()

        // For each textCover asset, only the first file whose name before its first dot equals the
        // tag is kept. For example, "sunset.v2.png" matches the tag "sunset". A null asset list
        // leaves filesWithAttrib empty.
        AppState.customZapAssets?.forEach { asset ->
            if (asset.textCover == true) {
                media?.find { it.name.split(".")[0] == asset.tag }.let {
                    if (it != null) {
                        val file0 = Pair(asset, it)
                        filesWithAttrib.add(file0)
                    }
                }
            }
        }

        // With no matches, only a toast appears: no adapter, no preview and no preview click
        // handler.
        if (filesWithAttrib.isEmpty()) {
            Toast.makeText(requireContext(), "Not Available", Toast.LENGTH_SHORT).show()
        } else {
            // index lies in [0, size), and it is also passed to the adapter as the starting row.
            val index = Random.nextInt(filesWithAttrib.size)
            val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

            mBinding.textBgSelectionRv.layoutManager = layoutManager
            mBinding.textBgSelectionRv.adapter = OverlayAdapter(requireContext(), filesWithAttrib, OverlayClickListener(this), index)
            // This reduces to index >= 4. With size 10 and index 6, 4 <= 6 holds, so the list
            // scrolls to row 4; with index 3, 7 <= 6 fails, so there is no scroll.
            if (filesWithAttrib.size - index <= filesWithAttrib.size - 4) {
                // bring the randomly chosen item into view
                mBinding.textBgSelectionRv.scrollToPosition(index - 2)
            }
            updateSelection(filesWithAttrib[index])
            // Preview taps closer than 600 ms are debounced, and OverlaySelectAction receives the
            // whole candidate list.
            mBinding.previewImageView.setOnClickListener(DebouncedClickListener(600L, OverlaySelectAction(this, filesWithAttrib)))
        }
    }

    // keeps the activity's pager from swiping while the list is being touched
    private val touchListener = object : RecyclerView.OnItemTouchListener {
        // This is initialized at construction, so it already exists when onViewCreated registers
        // it. Starting at CANCEL means the first DOWN is always handled.
        private var lastAction = MotionEvent.ACTION_CANCEL
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Repeated events with the same action, such as a stream of MOVEs, are skipped after
            // the first.
            if (lastAction == e.action) {
                return false
            }
            lastAction = e.action
            when (e.action) {
                // The host must be a MediaCreatorActivity, or the cast throws.
                MotionEvent.ACTION_DOWN -> {
                    (activity as MediaCreatorActivity).binding.viewPager.isUserInputEnabled = false
                }

                // Either ending re-enables swiping, so a cancelled gesture does not leave the
                // pager locked.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    (activity as MediaCreatorActivity).binding.viewPager.isUserInputEnabled = true
                }

                else -> {}

            }

            // Returns false, so the RecyclerView still receives every event and scrolls normally.
            return false
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

        }
    }





}
