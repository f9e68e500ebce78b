/*
 * Shows a mixed list of log rows in a RecyclerView. Each entry's LogType ordinal becomes its view
 * type. The ACTIVITY_LOG type inflates an activity row, and every other type inflates a fetch-next
 * row that gets the shared actions. Binding hands only the entry's data to the holder, so each
 * holder checks the data's type itself.
 */
package app.auditlog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.BindableViewHolder
import com.dravaro.ui.auditLogs.LogType
import com.dravaro.ui.auditLogs.LogTypeData
import gg.veldafen.android.R

class AuditLogsAdapter(
    private val context: Context,
    logs: ArrayList<LogTypeData>,
    actions: AuditLogActions
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val logs: List<LogTypeData> = logs
    /** The shown rows; ResultDispatcher 2 refills them in place (buildItems gives an ArrayList). */
    val items: MutableList<LogTypeData> get() = logs as MutableList<LogTypeData>
    private val actions: AuditLogActions = actions


    /**
     * Using the enum ordinal means onCreateViewHolder must compare against ordinals, not the enum
     * values.
     */
    override fun getItemViewType(position: Int): Int {
        val logType = logs[position]
        return logType.type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any type other than ACTIVITY_LOG falls through to the fetch-next row.
        return if (viewType == LogType.ACTIVITY_LOG.ordinal) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_activity_log, parent, false)
            ActivityLogViewHolder(context, view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_fetch_next, parent, false)
            FetchNextViewHolder(view, context, actions)
        }

    }

    override fun getItemCount() = logs.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because both holders created above extend BindableViewHolder.
        val bindableViewHolder = holder as BindableViewHolder
        bindableViewHolder.bind(logs[position].data)
    }
}
