/*
 * Shows stats for one room in a bottom sheet. The room's image and name come from the RoomInfo
 * argument, and the stats arrive through the fragment's RoomViewModel. onCreate starts a
 * RoomStatsLoader for the room's id in the view model's scope. onViewCreated observes statsState
 * with a ResultDispatcher of kind 3 for the view's lifetime. Views are reached through a cache
 * that is cleared with each view hierarchy.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.bumptech.glide.load.resource.bitmap.CircleCrop as GlideCircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornersTransform
import app.listeners3.ClickDispatcher
import app.creator.overlay.ResultDispatcher
import app.room.details.RoomStatsLoader
import kotlinx.coroutines.launch
import app.room.details.RoomViewModel
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.network.data.roomdetails.RoomInfo
import gg.veldafen.android.R

/**
 * roomInfo is kept in the arguments, so a sheet the framework re-creates through the no-argument
 * constructor still has it. With roomInfo null, no status is requested, no image or name is shown
 * and the close button gets no listener.
 */
class RoomStatsBottomSheet() : BottomSheetDialogFragment() {

    constructor(roomInfo: RoomInfo?) : this() {
        arguments = bundleOf("roomInfo" to roomInfo)
    }

    /**
     * Read from the bundle on each access; the cast throws if another type is stored under the
     * key.
     */
    val roomInfo: RoomInfo? get() = arguments?.getSerializable("roomInfo") as RoomInfo?

    companion object {

        const val DEFAULT_STYLE = STYLE_NORMAL
    }
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Scoped to this fragment, so the loader and the statsState observer share one instance.
     */
    private val viewModel by viewModels<RoomViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DEFAULT_STYLE, R.style.TurnipTransparentBottomSheetDialogTheme)
        // Loading starts before the view exists and is not tied to it, so re-creating only the
        // view does not start it again.
        roomInfo?.let {
            val loader = RoomStatsLoader(viewModel, requireContext(), it._id)
            viewModel.scope.launch { loader.load() }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_room_stats, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With viewLifecycleOwner, this observer is removed when the view is destroyed, so no
        // update reaches views of a destroyed hierarchy.
        viewModel.statsState.observe(viewLifecycleOwner, ResultDispatcher(this, 3))

        roomInfo?.let {
            Glide.with(requireContext())
                .load(it.thumbnailUrl)
                .transform(GlideCircleCrop(), RoundedCornersTransform(48))
                .thumbnail(
                    Glide.with(requireContext()).load(R.drawable.ic_placeholder_room_club)
                        .transform(GlideCircleCrop(), RoundedCornersTransform(48))

                )
                .into(findCachedView(R.id.room_image) as ImageView)
            (findCachedView(R.id.room_name) as TextView).text = it.name

            (findCachedView(R.id.close_button) as ImageView).setOnClickListener(ClickDispatcher(this, 12))
        }
    }

    fun findCachedView(resId: Int): View? {
        viewCache[resId]?.let { return it }
        val found = view?.findViewById<View>(resId) ?: return null
        viewCache[resId] = found
        return found
    }

}
