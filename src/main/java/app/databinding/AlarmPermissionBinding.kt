/*
 * Inflates the exact-alarm permission layout and wraps it as a ViewBinding. The constructor looks
 * up the allow button once, so callers read it from the binding and do not search the view again.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import gg.veldafen.android.R

/** View binding of fragment_alarm_permission (the exact-alarm permission dialog). */
class AlarmPermissionBinding private constructor(private val rootView: View) : ViewBinding {
    val allowButton: TextView = rootView.findViewById(R.id.allow_button)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Makes inflate callable from Java as a static method on AlarmPermissionBinding.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AlarmPermissionBinding =
            AlarmPermissionBinding(inflater.inflate(R.layout.fragment_alarm_permission, parent, attachToParent))
    }
}
