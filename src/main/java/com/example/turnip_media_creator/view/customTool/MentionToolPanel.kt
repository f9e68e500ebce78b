/*
 * Provides an editor tool panel that searches profiles as the user types and turns a tapped
 * profile into a tagging sticker. onAttached starts a debounced text flow that asks the view model
 * to search, and an activity-bound observer feeds each result into the adapter. A row tap packs
 * the profile into sticker metadata and hands it to a new StickerToolPanel. onDetached cancels the
 * flow and removes the observer, so one attach pairs with one detach. The companion's static
 * initializer registers the panel and its title with UiState.
 */
package com.example.turnip_media_creator.view.customTool

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.turnip_media_creator.data.Profile

import reactivecircus.flowbinding.android.widget.textChanges
import app.profile.map.profileToMap
import app.tagging.SearchProfileAdapter
import app.observers.SearchProfileForTagViewModel

import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.Success

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.data.PanelData
import ly.img.android.pesdk.ui.model.data.TitleData
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.panels.StickerToolPanel
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews

import sticker.ItemClickListener
import sticker.TaggingSticker

@Keep
class MentionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
    /*
    ------------------LIST MANAGEMENT--------------------------
     */

    var adapter: SearchProfileAdapter? = null

    /**
     * Holds the flow collection started in wireListeners; onDetached cancels and clears it, so a
     * later attach runs a single new collection.
     */
    private var searchJob: Job? = null

    /**
     * Each panel instance builds its own view model from the state handler's context; its
     * profileList drives wireObservers.
     */
    val profileSearchViewModel: SearchProfileForTagViewModel = SearchProfileForTagViewModel(stateHandler.context)

    val overlaySettings: MentionSettings = stateHandler[MentionSettings::class]

    private fun resetSearchListView() {
        // hide search results
        panelView.findViewById<EditText>(R.id.searchTextView).text.clear()
        // focus on edit text and show keyboard
        panelView.findViewById<EditText>(R.id.searchTextView).requestFocus()
        // SHOW_IMPLICIT marks the request as not user-initiated, so the system may decline to show
        // the keyboard.
        val view = panelView.findViewById<EditText>(R.id.searchTextView)
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(  view, InputMethodManager.SHOW_IMPLICIT)

        panelView.findViewById<ConstraintLayout>(R.id.empty_tag_search_view).visibility = View.VISIBLE
        panelView.findViewById<ImageView>(R.id.clearSearch).visibility = View.GONE
        panelView.findViewById<TextView>(R.id.search_result_header).visibility = View.GONE
        // The local copy lets the null check smart-cast the mutable property; before onAttached
        // assigns the adapter, this method only updates views.
        val adapter = this.adapter
        if (adapter != null) {
            // The flag is set false here and back to true in showFreshSearchedResultsState.
            adapter.freshSearch = false
            adapter.profiles.clear()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * A null list still sets freshSearch and swaps the views, but leaves the current rows
     * untouched; the clearSearch button is not made visible here.
     */
    private fun showFreshSearchedResultsState(searchedProfiles: List<Profile>?) {
        val adapter = this.adapter
        if (adapter != null) {
            adapter.freshSearch = true
            searchedProfiles?.let {
                adapter.profiles.clear()
                adapter.profiles.addAll(it)
                adapter.notifyDataSetChanged()
            }
        }

        // show search results
        panelView.findViewById<ConstraintLayout>(R.id.empty_tag_search_view).visibility = View.GONE
        panelView.findViewById<TextView>(R.id.search_result_header).visibility = View.VISIBLE
    }

    /**
     * On a tap, the profile becomes a map, the map is attached as metadata to a sticker asset
     * drawn by TaggingSticker, and that asset's source is passed to the sticker panel.
     */
    private val onProfileIconClickListener: ItemClickListener<Profile> = object : ItemClickListener<Profile> {
        override fun onItemClick(data: Profile) {
            val map = profileToMap(data)
            val imageSource = ImageSource.create(TaggingSticker::class.java)
            // The id string is passed as it stands; the profile's data travels only in the
            // metadata map added below.
            val imageStickerAsset = ImageStickerAsset("imgly_smart_sticker_custom_text_0", imageSource)
            //  set handler
            val stateHandler = stateHandler
            // access context
            val context = stateHandler.context

            val root = panelView.findViewById<ConstraintLayout>(R.id.searchView)

            // hide keyboard
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // A flags value of 0 hides the keyboard without any extra hide flags.
            imm.hideSoftInputFromWindow(root.windowToken, 0)

            // access sticker panel
            val panelData = UiState.getPanelData("imgly_tool_sticker_selection")
            // A new StickerToolPanel is built from the registered panel data. If that id is
            // unregistered or builds another panel type, the as? cast yields null and the tap only
            // hides the keyboard.
            val panel = panelData?.createPanel(stateHandler) as? StickerToolPanel

            // set user data on sticker and set it to state
            panel?.onStickerSelected(
                ImageStickerAsset.createWithMetadata(imageStickerAsset, map).stickerSource
            )
        }
    }

    private fun wireListeners() {
        val edt = panelView.findViewById<EditText>(R.id.searchTextView)

        // The search fires only after 400 ms without further typing, using the trimmed text. Blank
        // input resets the list instead. The flow runs on the activity's lifecycleScope and is
        // cancelled when this panel detaches.
        searchJob = edt.textChanges().debounce(400).onEach {
            // For example, typing " ann " and pausing 400 ms searches for "ann". Every keystroke
            // inside the window restarts the wait, and input of only spaces takes the reset
            // branch.
            if (it.isNullOrBlank().not()) {
                profileSearchViewModel.searchProfilesForText(activity.applicationContext, it.toString().trim())
            } else {
                // show blank search state
                resetSearchListView()
            }
        }.launchIn(activity.lifecycleScope)

        //  cancel search listeners
        panelView.findViewById<TextView>(R.id.cancelSearch).setOnClickListener {
            // close sticker panel
            activity.onBackPressed()
        }

        // clear search listeners
        panelView.findViewById<ImageView>(R.id.clearSearch).setOnClickListener {
            // reset data in the view and hide search results
            resetSearchListView()
        }
    }

    /**
     * The observer is bound to the activity's lifecycle rather than to the panel, which is why
     * onDetached removes it explicitly.
     */
    private fun wireObservers() {
        profileSearchViewModel.profileList.observe(activity) {
            when (it) {
                is Success -> {
                    val profileData = it.data.peekContent()
                    // An empty result clears the previous rows and leaves the views as they are.
                    if (profileData.profiles.isNotEmpty()) {
                        showFreshSearchedResultsState(profileData.profiles)
                    } else {
                        // Clearing the rows without switching views keeps the results header and
                        // empty-state views as they were.
                        adapter?.profiles?.clear()
                        adapter?.notifyDataSetChanged()
                    }
                }
                is Loading -> {}
                is Failed -> {}
            }
        }
    }

    /**
     * Names OverlaySettings as the settings class whose history this panel records.
     */
    override val historySettings: Array<Class<out Settings<*>>>
        get() = arrayOf(OverlaySettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        // Listeners and observers are wired before the adapter exists, so a callback fired during
        // attach finds adapter null and only touches views. The closing resetSearchListView then
        // puts the panel into its empty state.
        wireListeners()
        wireObservers()

        adapter = SearchProfileAdapter()
        panelView.findViewById<RecyclerView>(R.id.rvProfileList).layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL, false
        )
        panelView.findViewById<RecyclerView>(R.id.rvProfileList).adapter = adapter
        // The callback must be set for row taps to reach the sticker logic in
        // onProfileIconClickListener.
        adapter?.callback = onProfileIconClickListener

        resetSearchListView()
    }

    override fun onDetached() {
        searchJob?.cancel()
        searchJob = null
        profileSearchViewModel.profileList.removeObservers(activity)
    }

    /**
     * Hides the keyboard using the panel's own window token before the base class runs its detach
     * steps; the base's return value is passed through unchanged.
     */
    override fun onBeforeDetach(panelView: View, revertChanges: Boolean): Int {
        val context = stateHandler.context

        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(panelView.windowToken, 0)

        return super.onBeforeDetach(panelView, revertChanges)
    }

    /*
    -------------------ANIMATION--------------------------
     */

    override fun createExitAnimator(panelView: View): AnimatorSet {
        // The panel fades out and slides down by its own height over 300 ms; a 600 px panel moves
        // from 0 to 600, and an unmeasured panel of height 0 only fades.
        val exit = AnimatorSet()
        exit.playTogether(
            ObjectAnimator.ofFloat(panelView, "alpha", 1.0f, 0.0f),
            ObjectAnimator.ofFloat(panelView, "translationY", 0f, panelView.height.toFloat()),
        )
        exit.addListener(SetHardwareAnimatedViews(panelView))
        exit.duration = 300
        return exit
    }

    /**
     * This mirrors the exit animator: the panel fades in while rising from its own height to 0,
     * also over 300 ms.
     */
    override fun createShowAnimator(panelView: View): AnimatorSet {
        val show = AnimatorSet()
        show.playTogether(
            ObjectAnimator.ofFloat(panelView, "alpha", 0.0f, 1.0f),
            ObjectAnimator.ofFloat(panelView, "translationY", panelView.height.toFloat(), 0f)
        )
        show.addListener(SetHardwareAnimatedViews(panelView))
        show.duration = 300
        return show
    }

    override val layoutResource: Int
        get() = R.layout.panel_search_profile_for_tag

    companion object {
        /**
         * The same id keys both the panel and its title in the UiState registration below.
         */
        const val TOOL_ID = "mention"

        /** The clear-search click of listeners3.ClickDispatcher 1: the same as the panel's own clearSearch listener. */
        @JvmStatic fun onClearSearchClick(panel: MentionToolPanel, v: View) = panel.resetSearchListView()

        /** The search-results handler of DispatchingObserver 0: the same as the panel's own observer. */
        @JvmStatic
        fun onSearchResultsChanged(panel: MentionToolPanel, result: gg.veldafen.streamer.network.remote.StatefulResult<*>) {
            // Results other than Success are ignored. If the data is not a LiveEvent, or its
            // content is not a SearchProfileForTagResponse, the casts throw ClassCastException.
            if (result is Success) {
                val profileData = (result.data as gg.veldafen.streamer.utils.LiveEvent<*>).peekContent()
                    as com.example.turnip_media_creator.network.data.SearchProfileForTagResponse
                if (profileData.profiles.isNotEmpty()) panel.showFreshSearchedResultsState(profileData.profiles)
                else panel.adapter?.let { it.profiles.clear(); it.notifyDataSetChanged() }
            }
        }

        init {
            // register panel to pesdk
            UiState.addPanel(PanelData(TOOL_ID, MentionToolPanel::class.java))
            UiState.addTitle(TitleData(TOOL_ID, R.string.mention_title))
        }
    }
}
