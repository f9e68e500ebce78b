/*
 * Shows institutes in a RecyclerView, highlights the one whose id matches the current selection,
 * and reports taps through the supplied callback. The selection is held as an Institute built from
 * the tapped InstituteInfo. setSelectedInstitute replaces the selection and asks for the old and
 * new rows to be redrawn, so onBindViewHolder recolours them. Both view types inflate the same row
 * layout, and getItemViewType only ever returns the existing-institute type.
 */
package onboarding.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R
import gg.veldafen.android.network.data.onboarding.InstituteInfo
import gg.veldafen.auth.network.data.Institute
import onboarding.GraduationInstituteCallback

/**
 * Rows are matched to selectedInstitute only by comparing instituteId with InstituteInfo._id;
 * names play no part in the match.
 */
internal class InstituteListAdapter (
        private val context: Context,
        private val instituteList: List<InstituteInfo>,
        private var selectedInstitute: Institute?,
        instituteSelectedListener: GraduationInstituteCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These are the integer view types handed to RecyclerView; only EXISTING_INSTITUTE is produced
     * by getItemViewType.
     */
    enum class InstituteViewType(val value: Int) {
        EXISTING_INSTITUTE(0),
        ADD_NEW_INSTITUTE(1)
    }
    /**
     * The callback is stored as InstituteClickListener<InstituteInfo>, so
     * GraduationInstituteCallback must be that type for this assignment to compile.
     */
    private val listener: InstituteClickListener<InstituteInfo> = instituteSelectedListener

    /**
     * Holds the row view, plus the context and listener used during binding; onBindViewHolder
     * reads colours through this context.
     */
    internal class InstituteViewHolder(
            val view: View,
            val context: Context,
            val listener: InstituteClickListener<InstituteInfo>
    ) : RecyclerView.ViewHolder(view) {
        companion object {
            @JvmField
            val DEFAULT_TYPE = 0
        }
     }
    interface InstituteClickListener<T> {
        fun onInstituteSelected(item: T)    ;}
    // Moves the highlight to the given institute, or clears the selection when item is null
    fun setSelectedInstitute(item: InstituteInfo?) {
        // This stays -1 when nothing was selected or the old id is not in the list, and
        // notifyItemChanged below is still called with that index.
        var indexOfPreviouslySelectedInstitute = -1
        for ((selectedInstituteIndex, instituteVal) in instituteList.withIndex()) {
            if (selectedInstitute?.instituteId == instituteVal._id) {
                indexOfPreviouslySelectedInstitute = selectedInstituteIndex
                break

            }
        }
        notifyItemChanged(indexOfPreviouslySelectedInstitute)

        if (item != null) {
            // Only the id and name are carried over; the other two fields are null.
            selectedInstitute = Institute(item._id, item.name, null, null)
            var indexOfCurrentSelectedInstitute = -1
            for ((i,instituteVal) in instituteList.withIndex()) {
                if (selectedInstitute?.instituteId == instituteVal._id) {
                    indexOfCurrentSelectedInstitute = i
                    break

                }
            }
            notifyItemChanged(indexOfCurrentSelectedInstitute)
            return
        }
        // A null item clears the selection; the old row was already refreshed above, so it will
        // redraw unselected.
        selectedInstitute = null
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == InstituteViewType.EXISTING_INSTITUTE.value) {
            InstituteViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.all_institute_list_item, parent, false),
                    context,
                    listener)
        } else {
            InstituteViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.all_institute_list_item, parent, false),
                    context,
                    listener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val instituteInfo: Any? = instituteList[position]
        val instituteId: String? = instituteList[position]._id
        // Both ids being null also counts as selected, because null == null is true.
        val selected: Boolean = instituteId == selectedInstitute?.instituteId
        val instituteViewHolder = holder as InstituteViewHolder
        if (instituteInfo is InstituteInfo) {
            val item: InstituteInfo = instituteInfo
            instituteViewHolder.apply {
                view.run {
                    findViewById<TextView>(R.id.instituteName).text = item.name
                    findViewById<TextView>(R.id.instituteLocation).text = item.location

                    // A null or empty member count hides both the count and its label. The else
                    // branch makes them visible again, because a recycled row may have been hidden
                    // by an earlier bind.
                    if (item.memberCount.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.instituteMemberCount).visibility = View.GONE
                        findViewById<TextView>(R.id.instituteMemberCountText).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.instituteMemberCount).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.instituteMemberCountText).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.instituteMemberCount).text = item.memberCount
                    }

                    // The click listener is replaced on every bind, so it always reports the item
                    // now shown in this row.
                    setOnClickListener {
                        listener.onInstituteSelected(item)
                    }

                    val holderContext = instituteViewHolder.context
                    // All four text views are coloured in both branches, so a recycled row never
                    // keeps the highlight of an earlier item.
                    if (selected){
                        findViewById<TextView>(R.id.instituteName).setTextColor(holderContext.resources.getColor(R.color.turnipYellow2))
                        findViewById<TextView>(R.id.instituteLocation).setTextColor(holderContext.resources.getColor(R.color.turnipYellow2))
                        findViewById<TextView>(R.id.instituteMemberCount).setTextColor(holderContext.resources.getColor(R.color.turnipYellow2))
                        findViewById<TextView>(R.id.instituteMemberCountText).setTextColor(holderContext.resources.getColor(R.color.turnipYellow2))
                    }
                    else{
                        findViewById<TextView>(R.id.instituteName).setTextColor(holderContext.resources.getColor(R.color.white))
                        findViewById<TextView>(R.id.instituteLocation).setTextColor(holderContext.resources.getColor(R.color.white))
                        findViewById<TextView>(R.id.instituteMemberCount).setTextColor(holderContext.resources.getColor(R.color.white))
                        findViewById<TextView>(R.id.instituteMemberCountText).setTextColor(holderContext.resources.getColor(R.color.white))
                    }
                }
            }
        }

    }



    /**
     * The adapter never changes the list, so the count only follows the list it was given.
     */
    override fun getItemCount(): Int = instituteList.size

    override fun getItemViewType(position: Int): Int = InstituteViewType.EXISTING_INSTITUTE.value
}
