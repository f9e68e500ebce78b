package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.listeners3.ClickDispatcher
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

/**
 * Asks for a short description of what is wrong before a report is sent. The screen that opened
 * it hears of the report through [listener]; ClickDispatcher submits only a non-empty description.
 */
class ReportSheet : BottomSheetDialogFragment() {

    interface ReportListener {
        fun onReportSubmitted()
    }

    var listener: ReportListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottomsheet_report, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.report_submit).setOnClickListener(ClickDispatcher(this, 0x1d))
        view.findViewById<View>(R.id.report_cancel).setOnClickListener(app.tagging.ClickDispatcher(this, 28))
    }

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)
}
