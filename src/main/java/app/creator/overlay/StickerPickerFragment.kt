/*
 * Runs a sticker picker with three areas: a 4-column grid of asset stickers, a 4-column grid of
 * searched stickers, and a 2-column staggered grid of web images that pages in more results as it
 * scrolls. Text typed in the search field is debounced and trimmed, then sent to the sticker
 * search view model. LiveData observers push results back through dispatcher objects that take
 * this fragment and an index. The buttons hand their taps to similar listener objects. clearSearch
 * and showStickers reset the visible state and the search text.
 */
package app.creator.overlay

import android.net.Uri
import android.view.inputmethod.EditorInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.observers.ActionClickListener
import app.observers.CustomLinkBottomSheet
import app.clicks.ClickDispatcher2
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.registerImagePicker
import app.tagging.CustomStickerAdapter
import app.tagging.SearchedStickerAdapter
import app.ui.util.toStringFlow
import appupdate.AppState
import gg.veldafen.android.R
import imagesearch.ImageSearchViewModel
import imagesearch.SearchImageAdapter
import app.ui.observers.LiveDataObserverDispatcher
import app.observers.ResultObserver
import kotlinx.android.synthetic.main.fragment_custom_stickers.*
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ly.img.android.pesdk.ui.sticker.custom.CustomStickersFragment

class StickerPickerFragment : CustomStickersFragment() {

    val searchViewModel: StickerSearchViewModel by viewModels()
    val stickersViewModel: ImageSearchViewModel by viewModels()

    var imagesAdapter: SearchImageAdapter? = null
    private var stickersAdapter: CustomStickerAdapter? = null
    var searchedStickersAdapter: SearchedStickerAdapter? = null
    var stickerPickerLauncher: ImagePickerLauncher? = null
    var selectedUri: Uri? = null

    // Current display mode of the picker
    var displayMode: Int = 1

    // Offset of the next page of web image results
    var nextOffset: Int = 0

    /**
     * Views here belong to the current view hierarchy only, so onDestroyView empties the map.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the cached view for an id, or else looks it up in the current view and caches a hit.
     * It gives null when no view exists and nothing is cached.
     */
    fun findCachedViewById(id: Int): View? =
        viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the picker in onCreate meets the rule that result launchers must be
        // registered before the fragment is started.
        stickerPickerLauncher = registerImagePicker(callback = ImageSelectedHandler(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_custom_stickers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This changes the host activity's window, so the keyboard covers content there without
        // resizing or panning, not just in this fragment.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        sticker_container.isVisible = false
        searched_sticker_container.isVisible = false
        footer_subtitle.setOnClickListener {
            searchTextView.requestFocus()
        }

        // Example: typing "cat " quickly sends one search for "cat", 400 ms after the last change.
        // An emptied field is still sent as an empty query. Collection stops when the view
        // lifecycle ends.
        searchTextView.toStringFlow()
            .debounce(400)
            .onEach {
                searchViewModel.searchStickers(it.trim())
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        searchTextView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) searchTextView.clearFocus()
            // Returning false leaves the action unconsumed, so default handling still runs after
            // the focus is cleared.
            false
        }

        removeSearchText.setOnClickListener(ButtonClickListener(this, 0))
        cancelSearch.setOnClickListener {
            displayMode = 1
            showStickers()
        }
        image_search_button.setOnClickListener(ClickDispatcher2(this, 4))
        stickers_button.setOnClickListener(ActionClickListener(this, 4))
        mention_sticker.setOnClickListener(app.clicks.ActionClickListener(this, 5))
        custom_link_sticker.setOnClickListener {
            CustomLinkBottomSheet(CustomLinkStickerCallback(this)).show(parentFragmentManager, "CustomLinkBottomSheet")
        }
        sticker_from_gallery.setOnClickListener(ButtonClickListener(this, 1))

        // LiveData delivers values only once the view lifecycle is started, which is after this
        // method has created the adapters below.
        searchViewModel.selectedUri.observe(viewLifecycleOwner, ResultObserver(this, 1))
        searchViewModel.stickerResults.observe(viewLifecycleOwner, ResultDispatcher(this, 0))

        // Primary and secondary results both replace the adapter's list.
        stickersViewModel.imageListLiveData.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 1))
        stickersViewModel.imageListSecondaryLiveData.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 1))

        // The tap runs the listener set above, so this must stay after that setOnClickListener
        // call to take effect.
        stickers_button.callOnClick()

        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            // GAP_HANDLING_NONE keeps items where they landed instead of reshuffling them to close
            // column gaps.
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }

        imagesRecyclerView.layoutManager = manager
        imagesRecyclerView.setHasFixedSize(true)

        imagesAdapter = SearchImageAdapter(
            requireContext(),
            ArrayList(),
            StickerItemListener(this)
        )

        imagesRecyclerView.adapter = imagesAdapter

        imagesRecyclerView
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    if (dy > 0) {
                        val visibleItemCount = manager.childCount
                        val totalItemCount = manager.itemCount
                        val firstVisibleItemPositions =
                            manager.findFirstVisibleItemPositions(null)

                        // This uses the first column's position. Example: positions [10, 11], 6
                        // visible, 16 total gives 10 + 6 == 16, so the next page is requested at
                        // nextOffset with the current trimmed query. Upward scrolls never trigger
                        // it.
                        if (firstVisibleItemPositions.first() + visibleItemCount == totalItemCount) {
                            stickersViewModel.search(nextOffset, searchTextView.text.toString().trim())
                        }
                    }
                }

            })

        // When AppState.stickers is null, stickers_rv gets neither an adapter nor a layout
        // manager.
        AppState.stickers?.let {
            stickersAdapter = CustomStickerAdapter(
                requireContext(),
                it,
                CustomAssetStickerCallback(this)
            )
            stickers_rv.layoutManager =
                GridLayoutManager(requireContext(), 4)
            stickers_rv.adapter = stickersAdapter
        }

        searchedStickersAdapter = SearchedStickerAdapter(
            requireContext(),
            SearchedStickerCallback(this)
        )

        searched_stickers_rv.layoutManager =
            GridLayoutManager(requireContext(), 4)
        searched_stickers_rv.adapter =
            searchedStickersAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()
    }

    fun clearSearch() {
        empty_results_container.isVisible = true
        images_source_title.isVisible = false
        searchTextView.text.clear()
        imagesAdapter?.let {
            // The adapter's list is changed in place, so notifyDataSetChanged is needed for the
            // grid to redraw empty.
            it.results.clear()
            it.notifyDataSetChanged()
        }
        cancelSearch.isVisible = false
    }

    fun showStickers() {
        sticker_container.isVisible = true
        images_source_title.isVisible = false
        searched_sticker_container.isVisible = false
        searchTextView.text.clear()
        // An empty list clears any earlier search hits from the searched-sticker grid.
        searchedStickersAdapter?.updateStickers(listOf())
        cancelSearch.isVisible = false
    }
}
