/*
 * Shows the polls in a full-height bottom sheet dialog. onCreate applies the BottomSheetDialog
 * theme, onCreateDialog attaches BottomSheetShowListener so the sheet opens expanded, and
 * onViewCreated builds a horizontal RecyclerView backed by PollsAdapter, then observes the polls
 * live data handed to the constructor. Each emission replaces the adapter's list and redraws it.
 * Taps on a poll reach BottomSheetPollListener, which reads this sheet's viewModel and isAdmin.
 */
package app.polls

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.firebaseDatabase.data.PollInfoData
import gg.veldafen.android.R

class PollsBottomSheet(
    private val polls: MutableLiveData<List<PollInfoData>>? = null,
    val isAdmin: Boolean? = null
) : BottomSheetDialogFragment() {
    /**
     * Owned by this fragment rather than its activity, so ending, answering and deleting from the
     * sheet go through a view model tied to the sheet.
     */
    val viewModel: PollBottomsheetViewModel by viewModels()
    private var adapter: PollsAdapter? = null
    private var firstLoad:Boolean=true
    // The names the active-polls result case (ObserverDispatcher 11) uses.
    val pollsAdapter: PollsAdapter? get() = adapter
    var scrollToUnanswered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val style = DialogFragment.STYLE_NORMAL
        val theme = R.style.BottomSheetDialog
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than a later callback.
        setStyle(style, theme)
        Log.d("PollsBottomsheet", "onCreate: ")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Log.d("PollsBottomsheet", "onCreateDialog: ")
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        bottomSheetDialog.setOnShowListener(BottomSheetShowListener())
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottomsheet_polls, container, false)
        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("PollsBottomsheet", "initView: ")

            // Starts empty; the real list arrives through handlePolls once the observer fires.
            adapter = PollsAdapter(
                context = requireContext(),
                pollsList = arrayListOf(),
                isAdmin ?: false,
                BottomSheetPollListener(this)
            )

            requireView().findViewById<RecyclerView>(R.id.polls_view).apply {
                layoutManager = LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                // 16dp converted to pixels and truncated, e.g. 32 px at a density of 2.0.
                val spacingInPixels = TypedValue
                    .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f,
                        requireContext().resources.displayMetrics
                    )
                    .toInt()
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        // Every item, the last included, gets this gap on its right edge.
                        outRect.right = spacingInPixels
                    }
                })
            }
            requireView().findViewById<RecyclerView>(R.id.polls_view).adapter = adapter
            // Observed with the view's lifecycle so updates stop when the view is destroyed;
            // LiveData delivers its current value on observe, so existing polls show at once. With
            // no live data passed in, the list stays empty.
            polls?.observe(viewLifecycleOwner,
                Observer(::handlePolls)
            )
        requireView().findViewById<ImageView>(R.id.minimize).setOnClickListener { dismiss() }



        Log.d("PollsBottomsheet", "onViewCreated: ")
    }


    private fun handlePolls(polls: List<PollInfoData>) {

        adapter?.polls=polls
        adapter?.notifyDataSetChanged()

    }

}
