package stream.setup.channels

import android.widget.CompoundButton

class ChannelCheckedListener(val adapter: StreamChannelAdapter, val position: Int) : CompoundButton.OnCheckedChangeListener {

    /**
     * Runs on both check and uncheck because isChecked is never read, and position is the one
     * fixed at bind time.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val selectedAccount = adapter.streamAccountsList[position]

        // Pass the item to the selection callback
        adapter.selectionListener(adapter.streamAccountsList[position])

        // Refresh all rows
        adapter.notifyDataSetChanged()
    }
}
