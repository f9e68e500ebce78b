/*
 * Shows the report-received layout as a dialog. Once its view exists, it schedules
 * DispatchRunnable case 8, handing it this fragment, on the main thread.
 */
package ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.runnable.DispatchRunnable
import gg.veldafen.android.R

/**
 * Tells the user that their report was received, and closes itself after a moment
 * (DispatchRunnable case 8).
 */
class ClubInfoDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_report_received, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The 2000 ms delay starts in onViewCreated, so it runs again whenever a new view is
        // created. The runnable gets the fragment, not the view.
        Handler(Looper.getMainLooper()).postDelayed(DispatchRunnable(this, 8), 2000)
    }

    companion object {
        const val INIT_TRIGGER = 0
    }
}
