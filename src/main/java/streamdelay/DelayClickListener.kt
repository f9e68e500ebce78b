/*
 * Handles a tap on a whole row for one of two adapters, picked by mode: 0 treats the adapter as a
 * StreamDelayAdapter and any other value as an OptionsAdapter.
 */
package streamdelay

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import options.OptionsAdapter

class DelayClickListener(
    val adapter: RecyclerView.Adapter<*>,
    val position: Int,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> (adapter as StreamDelayAdapter).apply {
                delaySelected(delayList[position])
                val previousSelectedIndex = selectedIndex
                if (selectedIndex != position) {
                    notifyItemChanged(previousSelectedIndex)
                    selectedIndex = position
                }
            }
            else -> (adapter as OptionsAdapter).apply {
                // The options path redraws every row, not just the two whose selection changed.
                listener.onOptionSelected(items[position])
                selectedPosition = position
                notifyDataSetChanged()
            }
        }
    }
}
