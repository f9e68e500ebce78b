/*
 * Shows a bottom sheet for finding a profile to tag. Typed text becomes a debounced flow of
 * queries sent to a view model, and the view model's profileList results are observed into a
 * RecyclerView. A tapped row goes through ProfileItemClickAdapter to the profile listener, and the
 * sheet is then dismissed. onCreateView creates the view model, so it exists before onViewCreated
 * wires the flow and the observer to it. resetSearch returns the sheet to its empty state: the
 * field is cleared, the keyboard requested, the empty view shown and the adapter's list emptied.
 */
package app.observers

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clicks.BackClickListener
import app.creator.overlay.ProfileStickerCallback
import app.creator.overlay.StickerPickerFragment
import app.tagging.ClickDispatcher
import app.tagging.SearchProfileAdapter
import com.example.turnip_media_creator.data.Profile
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A sheet the framework re-creates through the no-argument constructor has no listener, so it
 * reports the profile to the sticker picker it is shown beside, as that picker's listener does.
 */
class SearchProfileForTagBottomSheet() : BottomSheetDialogFragment() {

    constructor(profileForTagClickListener: ProfileStickerCallback) : this() {
        listener = profileForTagClickListener
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var profileSearchViewModel: SearchProfileForTagViewModel
    private val viewCache = mutableMapOf<Int, View?>()
    var adapter: SearchProfileAdapter? = null
    private var listener: OnProfileSelectedListener? = null
    /**
     * Without a given listener, this wraps the first StickerPickerFragment in the parent fragment
     * manager. It throws if there is none and builds a new wrapper on each read.
     */
    val profileListener: OnProfileSelectedListener
        get() = listener ?: ProfileStickerCallback(parentFragmentManager.fragments.filterIsInstance<StickerPickerFragment>().first())
    private val itemClickListener = ProfileItemClickAdapter(this)

    companion object {
        // This is the companion class's Java name, ending in "$Companion", used as the fragment
        // tag.
        val TAG = Companion::class.java.getName()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TurnipTransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new view model is built each time the view is created, so earlier results are not
        // carried into a new view.
        profileSearchViewModel = SearchProfileForTagViewModel(requireContext())
        return inflater.inflate(R.layout.bottomsheet_search_profile_for_tag, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed layout and must not be handed to the next one.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // callbackFlow makes the field's edits a cold flow. The watcher is added when collection
        // starts, and awaitClose removes it when the collecting coroutine is cancelled.
        val searchTextFlow: Flow<CharSequence?> =
            (findCachedView(R.id.searchTextView) as EditText).let {
                callbackFlow<CharSequence?> {
                    val listener = object : TextWatcher {

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // trySend never suspends; when the flow's buffer is full it fails
                            // instead, so the UI-thread callback does not block.
                            trySend(s)
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }
                    }

                    it.addTextChangedListener(listener)
                    awaitClose {
                        it.removeTextChangedListener(listener)
                    }
                }
            }


        // Empty text is dropped before debouncing, so clearing the field starts no search. Only
        // text left unchanged for 400 ms reaches onEach; quickly typing "ann" gives one search for
        // "ann".
        searchTextFlow
            .filter { !it.isNullOrEmpty() }
            .debounce(400)
            .onEach { query ->
                if (!query.isNullOrBlank()) {
                    // The query is trimmed, so " ann " searches for "ann".
                    profileSearchViewModel.searchProfilesForText(
                        requireContext(),
                        query.toString().trim(),
                    )
                } else {
                    // Reached for whitespace-only text such as "  ", which passes the empty filter
                    // but is blank.
                    resetSearch()
                }
            }
            .launchIn(lifecycleScope)

        (findCachedView(R.id.cancelSearch) as TextView).setOnClickListener(
            BackClickListener(this, 1)
        )

        (findCachedView(R.id.clearSearch) as ImageView).setOnClickListener(
            ClickDispatcher(this, 1)
        )



        // The observer is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed.
        profileSearchViewModel.profileList.observe(
            viewLifecycleOwner,
            ResultObserver(this, 0)
        )

        adapter = SearchProfileAdapter()
        (findCachedView(R.id.rvProfileList) as RecyclerView).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        (findCachedView(R.id.rvProfileList) as RecyclerView).adapter = adapter
        adapter?.callback = itemClickListener
        // Runs after the adapter is set so the reset can empty it; clearing the field here yields
        // empty text, which the filter drops.
        resetSearch()
    }

    /**
     * Called at setup and for blank queries; it needs the view, since every lookup below is cast
     * without a null check.
     */
    fun resetSearch() {
        (findCachedView(R.id.searchTextView) as EditText).text.clear()

        (findCachedView(R.id.searchTextView) as EditText).requestFocus()
        val textField = findCachedView(R.id.searchTextView) as EditText
        textField.requestFocus()
        val imm =
            textField.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(textField, InputMethodManager.SHOW_IMPLICIT)

        (findCachedView(R.id.empty_tag_search_view) as ConstraintLayout).visibility =
            View.VISIBLE
        (findCachedView(R.id.clearSearch) as ImageView).visibility =
            View.GONE
        (findCachedView(R.id.search_result_header) as TextView).visibility =
            View.GONE
        // Skipped while the adapter is null; otherwise it empties the list and redraws every row.
        adapter?.apply {
            freshSearch = false
            profiles.clear()
            notifyDataSetChanged()
        }

    }

    /**
     * Returns null while there is no view. A stored null counts as absent for getOrPut, so a
     * missed id is searched again.
     */
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { view?.findViewById(id) }
    }

    interface OnProfileSelectedListener {
        fun onProfileSelected(profile: Profile)
    }
}
