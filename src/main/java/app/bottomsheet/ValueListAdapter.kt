/*
 * Binds a list of strings to radio-button rows and tracks one selected row in selectedIndex, where
 * -1 means none. A tap on a row or on its radio button stores that row and rebinds the previously
 * selected row so it unchecks. It then passes the row's value to onValueSelected exactly once.
 */
package app.bottomsheet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.support.inflateLayout
import gg.veldafen.android.R

internal class ValueListAdapter(
    val values: List<String>?,
    private val context: Context,
    var selectedIndex: Int?,
    val onValueSelected: (String) -> Unit,
) : RecyclerView.Adapter<ValueListAdapter.ValueViewHolder>() {
    private companion object {
        // -1 marks that no value is selected
        private const val DEFAULT_VALUE = -1
    }

    inner class ValueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: RadioButton = itemView.findViewById(R.id.rb_value)
        val textView: TextView = itemView.findViewById(R.id.tv_value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValueViewHolder {
        val view =
            inflateLayout(
                context,
                R.layout.registration_select_value_list_item,
                parent,
                false,
                "from(context).inflate(R.…list_item, parent, false)",
            )
        return ValueViewHolder(view)
    }

    override fun onBindViewHolder(holder: ValueViewHolder, position: Int) {
        holder.itemView.isClickable = true
        holder.radioButton.isEnabled = true

        // values is never null here in practice, because getItemCount returns 0 for a null list
        // and no row is bound.
        val value = values?.get(position)
        holder.textView.text = value

        // The listener is cleared first so that writing isChecked during binding cannot fire a
        // recycled row's old selection callback.
        holder.radioButton.setOnCheckedChangeListener(null)
        // This amounts to selectedIndex != -1. With null, every row is unchecked. With -1, the
        // checked state is not written at all.
        if (selectedIndex == null || selectedIndex != DEFAULT_VALUE) {
            holder.radioButton.isChecked = selectedIndex == position
        }

        holder.itemView.setOnClickListener {
            val previouslySelectedIndex: Int? = selectedIndex
            // The tapped row is stored as selectedIndex. The previous row is rebound so
            // that it can reflect the change.
            selectedIndex = position
            // Only a real previous index is rebound: null passes the test but is skipped by the
            // let, and -1 fails it.
            if (previouslySelectedIndex == null || previouslySelectedIndex != DEFAULT_VALUE) {
                previouslySelectedIndex?.let { notifyItemChanged(it) }
            }
            val wasChecked = holder.radioButton.isChecked
            // If the button was unchecked, this fires the listener below, which records the row
            // and calls onValueSelected.
            holder.radioButton.isChecked = true
            // If the button was already checked, no change event fires, so the callback is invoked
            // directly here. Either way, one tap gives one call.
            if (wasChecked) value?.let { onValueSelected.invoke(it) }
        }

        holder.radioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && value != null) {
                val previouslySelectedIndex: Int? = selectedIndex
                selectedIndex = position
                // When reached from a row tap, selectedIndex already equals position, so this
                // rebinds the tapped row itself.
                if (previouslySelectedIndex == null || previouslySelectedIndex != DEFAULT_VALUE) {
                    previouslySelectedIndex?.let { notifyItemChanged(it) }
                }
                onValueSelected.invoke(value)
            }
        }
    }

    override fun getItemCount(): Int = values?.size ?: 0
}
