/*
 * Shows a bottom sheet offering three audio routes (speaker, phone and audio off) and marks the
 * one given in the "AUDIO_SOURCE" argument with its enabled icon and a white label. Each option
 * row gets its own listener object, built from this sheet and a numeric kind. selectRoute passes a
 * chosen route to the parent fragment and then closes the sheet. All view lookups go through a
 * cache tied to the current view hierarchy.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import roommembers.AudioChannelHost
import app.clicks.BackClickListener
import androidx.core.content.ContextCompat as ContextColors
import app.tagging.ClickDispatcher as ClickHandler
import app.listeners3.ClickDispatcher
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

class AudioChannelSheet : BottomSheetDialogFragment() {

    /**
     * Cleared in onDestroyView, so a re-created view never gets views from the destroyed
     * hierarchy.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun selectRoute(route: AudioRoute) {
        (parentFragment as? AudioChannelHost)?.setAudioSource(route)
        dismiss()
    }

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
        return inflater.inflate(R.layout.bottomsheet_change_audio_channel, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the argument is absent or holds any other value, no option is highlighted.
        val selected = arguments?.getSerializable("AUDIO_SOURCE")

        if (selected == AudioRoute.SPEAKER) {
            (findCachedView(R.id.speakerIV) as ImageView).setImageResource(R.drawable.ic_audio_speaker_enabled)
            (findCachedView(R.id.speakerTV) as TextView).setTextColor(ContextColors.getColor(view.context, R.color.turnipWhite))
        } else if (selected == AudioRoute.AUDIO_OFF) {
            (findCachedView(R.id.audioOffIV) as ImageView).setImageResource(R.drawable.ic_audio_off_enabled)
            (findCachedView(R.id.audioOffTV) as TextView).setTextColor(ContextColors.getColor(view.context, R.color.turnipWhite))
        } else if (selected == AudioRoute.PHONE) {
            (findCachedView(R.id.phoneIV) as ImageView).setImageResource(R.drawable.ic_audio_phone_enabled)
            (findCachedView(R.id.phoneTV) as TextView).setTextColor(ContextColors.getColor(view.context, R.color.turnipWhite))
        }

        (findCachedView(R.id.source_speaker) as LinearLayout).setOnClickListener(
            BackClickListener(this, 8)
        )

        (findCachedView(R.id.source_phone) as LinearLayout).setOnClickListener(
            ClickHandler(this, 7)
        )

        (findCachedView(R.id.source_audio_off) as LinearLayout).setOnClickListener(
            ClickDispatcher(this, 8)
        )
    }

    fun findCachedView(resId: Int): View? {
        viewCache[resId]?.let { return it }
        // Null results are not cached, so a missing id is searched again on each call. Before the
        // view exists the result is null, and the callers' casts then throw.
        val found = view?.findViewById<View>(resId) ?: return null
        viewCache[resId] = found
        return found
    }



}
