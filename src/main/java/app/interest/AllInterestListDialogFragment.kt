/*
 * Shows a full-screen dialog with a four-column grid of interests that the user toggles on and
 * off. newInstance stores the caller's list, copies each item's fields into originalItems, and
 * sets the earlier clicked item, the two flags and the listener. onViewCreated then sorts the
 * items into selected and unselected lists, builds the adapter, applies the clicked item and draws
 * the Done button and counter. Each tap changes selectedItems and pendingSelection and calls
 * updateSelectionUi. Cancelling passes pendingSelection to onSelectionDone.
 */
package app.interest

import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import app.clicks.BackClickListener
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.feed.InterestAdapter
import app.feed.ItemActionListener
import app.tagging.ClickDispatcher
import app.zap.binding.InterestBaseBinding

import gg.veldafen.android.R
import gg.veldafen.auth.network.data.UserInterestObject

@Suppress("UNUSED_ANONYMOUS_PARAMETER")
class AllInterestListDialogFragment : BaseDialogFragment() {
    /**
     * Assigned in onCreateView, so it must not be read before the view is created.
     */
    private lateinit var binding: InterestBaseBinding
    var selectionListener: SelectionListener? = null
    private var clickedItem: UserInterestObject? = null
    /**
     * Both flags are nullable but are tested with == true, so null acts as false.
     */
    private var isDoneAlwaysEnabled: Boolean? = null
    private var isShowingSelected: Boolean? = null
    private var layoutManager: GridLayoutManager? = null
    var interestAdapter: InterestAdapter? = null
    /**
     * Holds the caller's list object itself, cast rather than copied.
     */
    private var interestItems: MutableList<UserInterestObject> = ArrayList()


    /**
     * The host supplies this through newInstance; in this class only onSelectionDone is invoked,
     * from onCancel.
     */
    interface SelectionListener {
        fun onSelectionChanged(
            newSelection: ArrayList<UserInterestObject>?,
            previousItems: ArrayList<UserInterestObject>
        )
        fun onSelectionDone(selectionItems: ArrayList<UserInterestObject>?)
    }

    /**
     * Forces the dialog window to fill the screen in both directions, overriding the default
     * wrap-content dialog size.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val displaymetrics = Resources.getSystem().displayMetrics
        val deviceScreenSize = Rect(
            0, 0,
            displaymetrics.widthPixels,
            displaymetrics.heightPixels
        )
        val width = (deviceScreenSize.width())
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Reports the picks made during this session, not the full selection, before the default
     * cancel handling runs.
     */
    override fun onCancel(dialog: DialogInterface) {
        selectionListener?.onSelectionDone(pendingSelection)
        super.onCancel(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the DialogFragment attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.all_interest_list_dialog_fragment, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.turnipBlackOpacity80)))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutManager = GridLayoutManager(context, spanCount)
        // Sorts items by their incoming flag, e.g. 5 items with 2 selected give selectedItems 2
        // and unselectedItems 3, while pendingSelection stays empty so it only counts changes made
        // here.
        for (interestItem in interestItems) {
            if (interestItem.isSelected) {
                selectedItems.add(interestItem)
            } else {
                unselectedItems.add(interestItem)
            }
        }
        // With isShowingSelected the grid lists every item; otherwise it lists only the unselected
        // ones, 3 in the example above, and the count argument matches that list.
        interestAdapter = InterestAdapter(
            requireContext(),
            if (isShowingSelected == true) interestItems else unselectedItems,
            if (isShowingSelected == true) interestItems.size else unselectedItems.size,
            null
        )
        interestAdapter?.listener = object :
            ItemActionListener<UserInterestObject> {
            override fun onItemAction(position: Int, data: UserInterestObject) {
                val selectedInterest = data
                Log.d("HomeAllZapListFragment", "OnUserInterestItemClickListener $selectedInterest")
                // Flips the flag, then mirrors it: deselecting removes the first entry with the
                // same _id from each list, and nothing changes when find returns null; selecting
                // appends to both.
                selectedInterest.isSelected = !selectedInterest.isSelected
                if (!selectedInterest.isSelected) {
                    // Removes only the first item with the same id
                    selectedItems.remove(selectedItems.find { interest -> data._id == interest._id })
                    pendingSelection.remove(pendingSelection.find { interest -> selectedInterest._id == interest._id })
                } else {
                    selectedItems.add(selectedInterest)
                    pendingSelection.add(selectedInterest)
                }
                interestAdapter?.updateInterest(selectedInterest)
                updateSelectionUi()
            }
        }
        binding.userInterestRV.layoutManager = layoutManager
        binding.userInterestRV.adapter = interestAdapter
        binding.userInterestSelectionDone.setOnClickListener(BackClickListener(this, 7))
        binding.closeAddInteretWindow.setOnClickListener(ClickDispatcher(this, 5))
        // Applied after the adapter exists so updateInterest can redraw the item; unlike a tap,
        // the deselect branch's removeIf drops every entry sharing the _id.
        clickedItem?.let { clickedInterestItem ->
            if(clickedInterestItem.isSelected) {
                selectedItems.add(clickedInterestItem)
                pendingSelection.add(clickedInterestItem)
            } else {
                selectedItems.removeIf(ClickedInterestPredicate(clickedInterestItem))
                pendingSelection.removeIf(ClickedInterestMatcher(clickedInterestItem))
            }
            interestAdapter?.updateInterest(clickedInterestItem)
        }
        updateSelectionUi()
    }

    /**
     * Done is active when isDoneAlwaysEnabled is set or at least one pick is pending. The counter
     * shows selectedItems.size when isShowingSelected is set and pendingSelection.size otherwise,
     * e.g. 2 new picks show 2. A zero count shows the pick prompt instead.
     */
    private fun updateSelectionUi() {
        if (isDoneAlwaysEnabled == true) {
            binding.userInterestSelectionDone.isSelected = true
            binding.userInterestSelectionDone.isEnabled = true
        } else {
            binding.userInterestSelectionDone.isSelected = pendingSelection.size > 0
            binding.userInterestSelectionDone.isEnabled = pendingSelection.size > 0
        }
        if (isShowingSelected == true) {
            if (selectedItems.size > 0) {
                binding.selectInterestCount.text = resources.getString(R.string.interest_selected_count_text,
                    if (isShowingSelected == true) selectedItems.size else pendingSelection.size)
            } else {
                binding.selectInterestCount.text = resources.getString(R.string.pick_interest_text)
            }
        } else {
            if (pendingSelection.size > 0) {
                binding.selectInterestCount.text = resources.getString(R.string.interest_selected_count_text,
                    if (isShowingSelected == true) selectedItems.size else pendingSelection.size)
            } else {
                binding.selectInterestCount.text = resources.getString(R.string.pick_interest_text)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(
            interestItems: List<UserInterestObject>?, clickedItem: UserInterestObject?, isDoneAlwaysEnabled: Boolean,
            isShowingSelected: Boolean,
            allInterestDialogInterface: SelectionListener
        ): AllInterestListDialogFragment {
            val allInterestDialogFrag = AllInterestListDialogFragment()
            // Builds a new object from each item's fields, so toggling isSelected on the shown
            // items leaves these records as they were.
            interestItems?.forEach { allInterestDialogFrag.originalItems.add(UserInterestObject(it._id, it.name, it.bgColor, it.imageUrl, it.isSelected)) }
            interestItems?.let { allInterestDialogFrag.interestItems = it as MutableList<UserInterestObject> }
            allInterestDialogFrag.clickedItem = clickedItem
            // These values are set as fields on the instance, so newInstance must be used to
            // create the dialog.
            allInterestDialogFrag.isDoneAlwaysEnabled = isDoneAlwaysEnabled
            allInterestDialogFrag.isShowingSelected = isShowingSelected
            allInterestDialogFrag.selectionListener = allInterestDialogInterface
            return allInterestDialogFrag
        }
    }

    private val spanCount = 4

    // Copy of the items passed to the factory
    val originalItems: MutableList<UserInterestObject> = mutableListOf()
    private val unselectedItems = mutableListOf<UserInterestObject>()
    /**
     * Every item currently marked selected, whether it arrived selected or was tapped here.
     */
    val selectedItems: ArrayList<UserInterestObject> = arrayListOf()
    /**
     * Only the picks made after the dialog opened, plus the clicked item if it is selected; this
     * list drives Done and the cancel result.
     */
    val pendingSelection: ArrayList<UserInterestObject> = arrayListOf()
}

// The views of all_interest_list_dialog_fragment that the dialog reads; its binding keeps none.
private val InterestBaseBinding.userInterestRV: RecyclerView get() = root.findViewById(R.id.userInterestRV)
/**
 * Each access runs findViewById again on the root view.
 */
private val InterestBaseBinding.userInterestSelectionDone: TextView get() = root.findViewById(R.id.userInterestSelectionDone)
private val InterestBaseBinding.closeAddInteretWindow: ImageView get() = root.findViewById(R.id.closeAddInteretWindow)
private val InterestBaseBinding.selectInterestCount: TextView get() = root.findViewById(R.id.selectInterestCount)
