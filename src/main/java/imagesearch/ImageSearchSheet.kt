/*
 * Hosts an image search in a bottom sheet. Text typed in the search field is debounced and passed
 * to ImageSearchViewModel, and the results from its two LiveData streams fill a two-column
 * staggered grid. A new query and later pages of the same query come back on separate streams. The
 * adapter is built in onViewCreated and kept in a field, so clearResults and clearAdapterResults
 * can empty it.
 */
package imagesearch

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.creator.overlay.ObserverDispatcher
import com.example.turnip_media_creator.network.data.SearchImageItem
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import observers.DispatchingObserver

class ImageSearchSheet : BottomSheetDialogFragment() {

  val viewModel by viewModels<ImageSearchViewModel>()
  var adapter: SearchImageAdapter? = null
  var isDismissed = false

  // Results page passed to the view model with each search
  var displayMode = 1

  // Offset of the next results page, set by the observers of the search results
  var nextOffset = 0

  /**
   * Resets the sheet to its empty state, and needs the view to exist because requireView throws
   * otherwise. Clearing the text fires the field's watcher, so search(displayMode, "") reaches the
   * view model 400 ms later. If the last query was "cat", the text differs and a new query for ""
   * starts on the primary stream.
   */
  fun clearResults() {
    requireView().findViewById<EditText>(R.id.searchTextView).text.clear()
    clearAdapterResults()
    requireView().findViewById<ConstraintLayout>(R.id.empty_results_container).setVisibility(View.VISIBLE)
    requireView().findViewById<RecyclerView>(R.id.imagesRecyclerView).setVisibility(View.INVISIBLE)
    requireView().findViewById<TextView>(R.id.images_source_title).setVisibility(View.INVISIBLE)
    requireView().findViewById<ImageView>(R.id.searchCancel).setVisibility(View.GONE)
  }

  /** Drops the adapter's results (a new query starts, or the sheet is reset). Works with a null adapter. */
  fun clearAdapterResults() {
    with(adapter) {
      this?.results?.clear()
      this?.notifyDataSetChanged()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // setStyle only takes effect before the dialog is created, which is why it is called in
    // onCreate.
    setStyle(
      STYLE_NORMAL,
      R.style.BottomSheetDialogAdjustNothing,
    )
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View = inflater.inflate(
    R.layout.bottomsheet_image_search,
    container,
    false,
  )

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onDismiss(dialog: DialogInterface) {
    // Hides the soft keyboard opened in onViewCreated, using the search field's window token,
    // before the dialog is dismissed.
    val inputMethodManager = requireContext()
      .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val searchText = requireView().findViewById<EditText>(R.id.searchTextView)
    inputMethodManager.hideSoftInputFromWindow(searchText.windowToken, 0)
    super.onDismiss(dialog)
  }

  override fun onStart() {
    super.onStart()
    isDismissed = false
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val inputField = view.findViewById<EditText>(R.id.searchTextView).apply {
      requestFocus()
    }
    (requireContext()
      .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
      .showSoftInput(inputField, 1)
    // Lays items out in two vertical columns. With GAP_HANDLING_NONE the layout manager does not
    // move items to fill gaps left by cells of different heights.
    val staggeredGridLayoutManager = StaggeredGridLayoutManager(
      2, StaggeredGridLayoutManager.VERTICAL,
    ).apply {
      gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
    }
    view.findViewById<RecyclerView>(R.id.imagesRecyclerView).apply {
      layoutManager = staggeredGridLayoutManager
      setHasFixedSize(true)
      // Inside apply, a plain adapter means the RecyclerView's property, so the sheet's field is
      // reached through this@ImageSearchSheet. Both then point to one adapter, which starts with
      // an empty list.
      this@ImageSearchSheet.adapter = SearchImageAdapter(
        requireContext(),
        ArrayList<SearchImageItem>(),
        SearchImageClickListener(this@ImageSearchSheet),
      )
      adapter = this@ImageSearchSheet.adapter
      addOnScrollListener(ImageScrollListener(staggeredGridLayoutManager, this@ImageSearchSheet))
    }

    // Emits the search field's text on every change
    callbackFlow<CharSequence?> {
      // awaitClose keeps the flow open and removes the watcher once the collecting job in
      // lifecycleScope is cancelled.
      val watcher = inputField.doAfterTextChanged { trySend(it) }
      awaitClose { inputField.removeTextChangedListener(watcher) }
    }
      .map { it?.toString().orEmpty() }
      .debounce(400L)
      .onEach {
        // Only text left unchanged for 400 ms gets here. Typing c, ca, cat in quick succession
        // sends just "cat", and a null Editable arrives as "".
        viewModel.search(displayMode, it)
      }
      .launchIn(lifecycleScope)

    // Clearing the text goes through the same watcher, so it also triggers a debounced search.
    view.findViewById<ImageView>(R.id.searchCancel).setOnClickListener {
      inputField.text.clear()
    }

    view.findViewById<TextView>(R.id.cancelSearch).setOnClickListener {
      dismiss()
    }
    // Primary results come from a new query. ObserverDispatcher case 0 fills the grid and hides
    // the empty-results view.
    viewModel.imageListLiveData.observe(
      viewLifecycleOwner,
      ObserverDispatcher(this, 0),
    )
    // The view model posts here only when the text is unchanged and the page differs, so this
    // stream carries the later pages of the current query.
    viewModel.imageListSecondaryLiveData.observe(
      viewLifecycleOwner,
      DispatchingObserver(this, 2),
    )

    (requireActivity()
      .getSystemService(
        Context.INPUT_METHOD_SERVICE,
      ) as? InputMethodManager)?.toggleSoftInput(
      InputMethodManager.SHOW_FORCED,
      1,
    )
  }

  companion object {
    const val DEFAULT_FLAGS = 0
  }
}
