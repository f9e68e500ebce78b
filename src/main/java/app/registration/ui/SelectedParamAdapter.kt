/*
 * Shows the chosen registration fields as rows that each carry a name and a mandatory checkbox.
 * Ticking the checkbox writes straight into the backing Fields item. Tapping the name reports the
 * row's position to the fragment through OnItemToggledListener. Rows are recycled, so every bind
 * resets both the checkbox listener and the "Name" special case.
 */
package app.registration.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragments.RegistrationFragment
import com.dravaro.network.data.roomdetails.Fields
import gg.veldafen.android.R

class SelectedParamAdapter(private val items: ArrayList<Fields>, listener: RegistrationFragment,
                           private val context: Context)
    : RecyclerView.Adapter<SelectedParamAdapter.SelectedParamViewHolder>() {
    /**
     * This assignment only compiles because RegistrationFragment is an OnItemToggledListener.
     */
    val listener: OnItemToggledListener = listener

    override fun onBindViewHolder(holder: SelectedParamViewHolder, position: Int) {
        val item = items[position]
        val itemView = holder.view
        itemView.findViewById<TextView>(R.id.name).text = item.name
        // The old listener must be detached first. Otherwise setting isChecked on a recycled row
        // would fire the previous item's handler and overwrite that item's isRequired.
        itemView.findViewById<AppCompatCheckBox>(R.id.isMandatoryCB).setOnCheckedChangeListener(null)
        itemView.findViewById<AppCompatCheckBox>(R.id.isMandatoryCB).isChecked = item.isRequired
        //click listeners
        itemView.findViewById<TextView>(R.id.name).setOnClickListener(SuggestedNameClickListener(
            listener, position))
        // The handler is attached before the "Name" branch. So forcing isChecked to true below
        // also sets that item's isRequired to true.
        itemView.findViewById<AppCompatCheckBox>(R.id.isMandatoryCB).setOnCheckedChangeListener(
            CheckedChangeHandler(item))
        // the "Name" field is always mandatory and cannot be toggled
        if(item.name == "Name"){
            itemView.findViewById<TextView>(R.id.name)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
            itemView.findViewById<AppCompatCheckBox>(R.id.isMandatoryCB).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.isMandatoryTV).text = context.getString(R.string.this_is_mandatory)
            itemView.findViewById<TextView>(R.id.name).isEnabled = false
            itemView.findViewById<AppCompatCheckBox>(R.id.isMandatoryCB).isChecked = true
        } else {
            // The "Name" branch clears these drawables on whatever view it binds. Recycled views
            // therefore need the originals saved in the holder put back.
            val drawables = holder.defaultDrawables
            itemView.findViewById<TextView>(R.id.name)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3])
            itemView.findViewById<AppCompatCheckBox>(R.id.isMandatoryCB).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.isMandatoryTV).text = holder.defaultLabel
            itemView.findViewById<TextView>(R.id.name).isEnabled = true
        }

    }

    /* click handler for checked change */
    private class CheckedChangeHandler(
        private val item: Fields
    ) : CompoundButton.OnCheckedChangeListener {
        /**
         * Changes are written into the shared Fields object, not into a copy. The owner of items
         * sees them without any callback.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            item.isRequired = isChecked
        }

    }


    /* click handler for name */
    private class SuggestedNameClickListener(listener: OnItemToggledListener, position: Int)
        : View.OnClickListener {
        private val mListener = listener
        private val mPosition = position

        /**
         * The position is captured at bind time. The row is rebound whenever it is reused, so the
         * value matches the current row.
         */
        override fun onClick(p0: View?) {
            mListener.onItemToggled(mPosition, false)
        }

    }


    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedParamViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.registration_selected_param_list_item_view,
            parent, false)
        return SelectedParamViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class SelectedParamViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These defaults are read once, at inflation, before any bind can change them.
         */
        val defaultDrawables = view.findViewById<TextView>(R.id.name).compoundDrawablesRelative
        val defaultLabel: CharSequence = view.findViewById<TextView>(R.id.isMandatoryTV).text
    }
}
