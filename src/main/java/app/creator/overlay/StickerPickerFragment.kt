package app.creator.overlay

import android.net.Uri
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
import app.listeners3.BottomSheetLauncher
import app.tagging.CustomStickerAdapter
import app.tagging.SearchedStickerAdapter
import app.ui.util.toStringFlow
import appupdate.AppState
import gg.veldafen.android.R
import imagesearch.ImageSearchViewModel
import imagesearch.SearchImageAdapter
import kotlinx.android.synthetic.main.fragment_custom_stickers.*
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ly.img.android.pesdk.ui.sticker.custom.CustomStickersFragment
import picker.registerImagePicker

/**
 * Sticker picker that extends the editor's custom sticker screen. It switches between the saved
 * sticker grid, searched stickers and web image search, which loads more results as the user
 * scrolls.
 */
class StickerPickerFragment : CustomStickersFragment() {

    private val searchViewModel: StickerSearchViewModel by viewModels()
    private val stickersViewModel: ImageSearchViewModel by viewModels()

    private var imagesAdapter: SearchImageAdapter? = null
    private var stickersAdapter: CustomStickerAdapter? = null
    private var searchedStickersAdapter: SearchedStickerAdapter? = null
    var stickerPickerLauncher: BottomSheetLauncher? = null
    /**
     * Written both by the image picker callback and by searchViewModel.selectedUri. The last one
     * to fire wins.
     */
    private var selectedUri: Uri? = null

    // Current display mode of the picker
    var displayMode: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than onViewCreated, so there is one launcher per fragment
        // instance and it outlives view recreation.
        stickerPickerLauncher = registerImagePicker(this) { uri ->
            selectedUri = uri
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_custom_stickers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The keyboard covers the picker instead of resizing the layout. This is set on the whole
        // activity window, not just this view.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        sticker_container.isVisible = false
        searched_sticker_container.isVisible = false
        footer_subtitle.setOnClickListener {
            searchTextView.requestFocus()
        }

        // Searches only after typing pauses for 400 ms, so intermediate keystrokes never reach the
        // view model.
        searchTextView.toStringFlow()
            .debounce(400)
            .onEach {
                stickersViewModel.getImages(it, isSecondaryRequest = false)
            }.launchIn(lifecycleScope)

        removeSearchText.setOnClickListener {
            clearSearch()
        }

        cancelSearch.setOnClickListener {
            displayMode = 1
            showStickers()
        }
        image_search_button.setOnClickListener {
            val text = searchTextView.text.toString()
            stickersViewModel.getImages(text)
        }
        stickers_button.setOnClickListener {
            displayMode = 1
            stickers_button.isEnabled = false
            image_search_button.isEnabled = true
            showStickers()
        }
        mention_sticker.setOnClickListener {
            searchViewModel.onMentionStickerClicked()
        }

        custom_link_sticker.setOnClickListener {
            searchViewModel.onLinkStickerClicked()
        }

        sticker_from_gallery.setOnClickListener {
            displayMode = 1
            stickerPickerLauncher?.launch()
        }

        searchViewModel.selectedUri.observe(viewLifecycleOwner) {
            selectedUri = it
        }
        searchViewModel.stickerResults.observe(viewLifecycleOwner) {
            searchedStickersAdapter?.updateStickers(it)
        }

        // Primary and secondary results both replace the adapter's list through setImages.
        stickersViewModel.imageListLiveData.observe(viewLifecycleOwner) {
            imagesAdapter?.setImages(it)
        }

        stickersViewModel.imageListSecondaryLiveData.observe(viewLifecycleOwner) {
            imagesAdapter?.setImages(it)
        }

        // Runs the stickers button handler to set the initial state. At this point
        // searchedStickersAdapter is still null, so its update is skipped.
        stickers_button.callOnClick()

        // Two vertical columns. With GAP_HANDLING_NONE, items are not moved to fill gaps between
        // columns.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }

        imagesRecyclerView.layoutManager = manager
        imagesRecyclerView.setHasFixedSize(true)

        imagesAdapter = SearchImageAdapter(
            requireContext(),
            ArrayList(),
            listener = { data ->
                showStickers()
                searchViewModel.onImageSelected(data)
            }
        )

        imagesRecyclerView.adapter = imagesAdapter

        imagesRecyclerView
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Only downward scrolls can trigger paging.
                    if (dy > 0) {
                        val visibleItemCount = manager.childCount
                        val totalItemCount = manager.itemCount
                        val firstVisibleItemPositions =
                            manager.findFirstVisibleItemPositions(null)

                        // Uses the first span's first visible position. With 20 items, first
                        // visible 14 and 6 children attached, 14 + 6 = 20 and one more page loads.
                        // The check is strict equality.
                        if (firstVisibleItemPositions.first() + visibleItemCount == totalItemCount) {
                            stickersViewModel.loadMore()
                        }
                    }
                }

            })

        // With no stickers in AppState, stickers_rv gets neither a layout manager nor an adapter.
        AppState.stickers?.let {
            stickersAdapter = CustomStickerAdapter(
                requireContext(),
                it
            ) { sticker ->
                searchViewModel.onStickerSelected(sticker)
            }
            stickers_rv.layoutManager =
                GridLayoutManager(requireContext(), 4)
            stickers_rv.adapter = stickersAdapter
        }

        searchedStickersAdapter = SearchedStickerAdapter(
            requireContext()
        ) { sticker ->
            searchViewModel.onStickerSelected(sticker)
        }

        searched_stickers_rv.layoutManager =
            GridLayoutManager(requireContext(), 4)
        searched_stickers_rv.adapter =
            searchedStickersAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Empties the image list in place and redraws everything, then shows the empty-results
     * placeholder.
     */
    fun clearSearch() {
        empty_results_container.isVisible = true
        images_source_title.isVisible = false
        searchTextView.text.clear()
        imagesAdapter?.let {
            it.images.clear()
            it.notifyDataSetChanged()
        }
        cancelSearch.isVisible = false
    }

    /**
     * Resets to the saved sticker grid. It hides search results, clears the query and empties the
     * searched sticker list.
     */
    fun showStickers() {
        sticker_container.isVisible = true
        images_source_title.isVisible = false
        searched_sticker_container.isVisible = false
        searchTextView.text.clear()
        searchedStickersAdapter?.updateStickers(listOf())
        cancelSearch.isVisible = false
    }
}
