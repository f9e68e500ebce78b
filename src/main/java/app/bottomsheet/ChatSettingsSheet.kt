/*
 * Shows a sheet with two switches, slow mode and link sending, seeded from the boolean arguments
 * "slow_mode_enabled" and "sending_link_allowed". Toggling slow mode goes through
 * CheckChangeDispatcher kind 0, which shows or hides the info container. After the initial state
 * is set here, the container's visibility follows the switch.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.clicks.ActionClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

class ChatSettingsSheet : BottomSheetDialogFragment() {
    companion object {
        /** Read by ToggleCheckListener. */
        const val DEFAULT_VALUE = 0
    }

    interface SettingsListener {
        /**
         * Carries both switch states together, so a receiver gets the full settings in one call.
         */
        fun onSettingsChanged(slowModeEnabled: Boolean, sendLinkAllowed: Boolean)
    }
    var listener: SettingsListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TurnipTransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_change_chat_settings, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing bundle or a missing key reads as false, so both switches start off and the
        // info container stays hidden.
        val slowModeEnabled = arguments?.getBoolean("slow_mode_enabled", false) ?: false
        val linkSendingAllowed = arguments?.getBoolean("sending_link_allowed", false) ?: false
        requireView().findViewById<SwitchCompat>(R.id.enableSlowModeSwitch).isChecked =
            slowModeEnabled
        requireView().findViewById<SwitchCompat>(R.id.enableSendingLinkSwitch).isChecked =
            linkSendingAllowed
        // The switches are seeded before any change listener is attached, so seeding fires no
        // listener; that is why the container is shown here directly for the initial state.
        if (slowModeEnabled) requireView().findViewById<ConstraintLayout>(R.id.infoContainer).setVisibility(
            View.VISIBLE
        )

        requireView().findViewById<SwitchCompat>(R.id.enableSlowModeSwitch)
            .setOnCheckedChangeListener(CheckChangeDispatcher(this, 0))
        requireView().findViewById<SwitchCompat>(R.id.enableSendingLinkSwitch)
            .setOnCheckedChangeListener(ToggleCheckListener())

        requireView().findViewById<TextView>(R.id.done)
            .setOnClickListener(ActionClickListener(this, 9))

    }




}
