/*
 * Bottom sheet that reads a Fields object from its arguments and shows its name and placeholder as
 * title and subtitle. It lists the object's values through ValueListAdapter. Picking a value
 * forwards it to listener and then dismisses the sheet. selectedValueIndex must be set before the
 * view is created if a row is to be preselected.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.network.data.roomdetails.Fields
import gg.veldafen.android.R

internal class ValueSelectSheet : BottomSheetDialogFragment() {
    var fields: Fields? = null
    /**
     * Read only when the adapter is first built; later changes do not reach the list.
     */
    var selectedValueIndex: Int? = null
    var listener: ValueSelectListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_registration_select_value, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument overwrites anything assigned to the fields property. A missing entry leaves
        // both texts and the list empty.
        fields = arguments?.get("fields") as Fields?

        requireView().findViewById<TextView>(com.razorpay.R.id.title).text = fields?.name
        requireView().findViewById<TextView>(R.id.subtitle).text =
            fields?.placeholder

        val list = fields?.values
        // Setup runs only while the list has no adapter, so an existing adapter and its selection
        // are kept.
        if (requireView().findViewById<RecyclerView>(R.id.selectValues).adapter == null) {
            requireView().findViewById<RecyclerView>(R.id.selectValues).layoutManager =
                LinearLayoutManager(requireContext())
            // Without an item animator, the adapter's notifyItemChanged calls rebind rows without
            // change animations.
            requireView().findViewById<RecyclerView>(R.id.selectValues).itemAnimator =
                null

            requireView().findViewById<RecyclerView>(R.id.selectValues).adapter =
                ValueListAdapter(list, requireContext(), selectedValueIndex ?: -1) {
                    listener?.onValueSelected(it)
                    // The listener runs first, while the sheet is still attached, and then the
                    // sheet closes.
                    dismiss()
                }

            requireView().findViewById<RecyclerView>(R.id.selectValues).isNestedScrollingEnabled =
                true
        }
    }

    /**
     * As a fun interface, it can be supplied as a Kotlin lambda.
     */
    fun interface ValueSelectListener {
        fun onValueSelected(value: String)
    }
}
