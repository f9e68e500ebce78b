/*
 * Shows a full-screen, non-cancelable dialog that asks the user to allow exact alarms. Each time
 * the dialog starts on Android 12 (S) or later, it checks with AlarmManager and closes itself if
 * exact alarms are already allowed. Otherwise the allow button opens the system screen for that
 * permission and then closes the dialog. The view binding is created in onCreateView, which runs
 * before onViewCreated uses it.
 */
package app.alarm

import android.app.AlarmManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.databinding.AlarmPermissionBinding
import app.ui.support.WindowFlags
import gg.veldafen.android.R

class AlarmPermissionFragment : DialogFragment() {
    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
    /**
     * Only valid after onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: AlarmPermissionBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mBinding = AlarmPermissionBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so the match-parent size is applied here; the !!
        // throws if the dialog has no window.
        dialog?.let { it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
        //Immediately dismiss the dialog if the permission has already been granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A missing AlarmManager gives null, which fails the == true test, so the dialog stays
            // open.
            if (ContextCompat.getSystemService(requireContext(), AlarmManager::class.java)
                    ?.canScheduleExactAlarms() == true
            ) {
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.run { WindowFlags.applyFlags(0, this) }
        //set the dialog to no cancelable
        dialog?.setCancelable(false)

        // Below S the button gets no click listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mBinding.allowButton.setOnClickListener {

                val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                startActivity(intent)
                // Closes right after launching settings, so the dialog is not on screen when the
                // user comes back.
                dismiss()
            }
        }
    }
}
