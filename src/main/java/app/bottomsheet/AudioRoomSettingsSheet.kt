/*
 * Shows a settings bottom sheet whose switch starts from the "has_audience" argument and whose
 * info panel is visible while the switch is on. The switch is wired to CheckedChangeListener with
 * kind 0, which shows or hides that panel on each later change. The done button gets its own
 * listener object. Views are reached through a cache that is cleared with each view hierarchy.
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

class AudioRoomSettingsSheet : BottomSheetDialogFragment() {

    private val viewCache = mutableMapOf<Int, View>()

    // Receives the new state of the audience setting.
    interface AudienceToggleListener {
        fun setAudienceEnabled(audienceEnabled: Boolean)
    }

    var listener: AudienceToggleListener? = null

    companion object {

        const val DEFAULT_STYLE = STYLE_NORMAL
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DEFAULT_STYLE, R.style.TurnipTransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_change_audio_room_settings, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.getInt("member_count", 1)

        // A missing arguments bundle and a missing key both give false.
        val isAudienceSwitchAudienceToggle = arguments?.getBoolean("has_audience",false)?:false

        (findCachedView(R.id.enableAudienceSwitch) as SwitchCompat).isChecked = isAudienceSwitchAudienceToggle
        // The panel is only shown here; when the value is false, it keeps the visibility set in
        // the layout.
        if (isAudienceSwitchAudienceToggle) {
            (findCachedView(R.id.infoContainer) as ConstraintLayout).visibility = View.VISIBLE
        }

        (findCachedView(R.id.enableAudienceSwitch) as SwitchCompat).setOnCheckedChangeListener(
            CheckedChangeListener(this, 0)
        )

        (findCachedView(R.id.done) as TextView).setOnClickListener(ActionClickListener(this, 8))
    }

    fun findCachedView(resId: Int): View? {
        viewCache[resId]?.let { return it }
        // Returns null before the view exists or for an absent id, and such a null is not cached.
        val found = view?.findViewById<View>(resId) ?: return null
        viewCache[resId] = found
        return found
    }
}
