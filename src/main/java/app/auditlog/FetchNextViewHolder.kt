package app.auditlog

import android.content.Context
import android.view.View
import app.observers.ActionClickListener
import app.recycler.BindableViewHolder
import gg.veldafen.android.R

/**
 * A row that ignores its bound item and only attaches an ActionClickListener to fetch_next_tv. The
 * listener is built from this holder and the code 5.
 */
class FetchNextViewHolder(itemView:View, context: Context,val listener: AuditLogActions) :BindableViewHolder(itemView){
    override fun bind(item: Any?) {
        itemView.findViewById<View>(R.id.fetch_next_tv).setOnClickListener(ActionClickListener(this, 5))
    }
    companion object {
        val viewType = 0
    }
}
