/*
 * Lists the fields that are not yet selected as plain name rows, one row for each entry of items.
 * Each bound row gets an ItemClickListener built from this adapter and that row's position. The
 * fragment is exposed as an OnItemToggledListener for the click handler to reach.
 */
package app.registration.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragments.RegistrationFragment
import com.dravaro.network.data.roomdetails.Fields
import gg.veldafen.android.R
import image.chat.ItemClickListener

class UnselectedParamAdapter(private val items: ArrayList<Fields>,
                             listener: RegistrationFragment
)
    : RecyclerView.Adapter<UnselectedParamAdapter.UnselectedParamViewHolder>() {
    val listener: OnItemToggledListener = listener

    override fun onBindViewHolder(holder: UnselectedParamViewHolder, position: Int) {
        val item = items[position]
        val v = holder.view
        v.findViewById<TextView>(R.id.name).text = item.name
        // A new click listener is made on every bind. This way a recycled row carries its current
        // position rather than the one it was first bound to.
        val clickListener = ItemClickListener(this, position, 1)
        v.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnselectedParamViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        //initialize view
        val view = layoutInflater.inflate(R.layout.registration_unselected_param_list_item_view,
            parent, false)
        return UnselectedParamViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class UnselectedParamViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
