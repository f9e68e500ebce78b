/*
 * Asks the user to confirm leaving the current room, using the latest event from RoomRxBus to fill
 * in the channel name and thumbnail. The continue button gets a listener object of kind 11 only
 * when that event is a RoomEvent. Otherwise an error is logged and the sheet stays as inflated.
 */
package app.bottomsheet

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import app.observers.ActionClickListener
import app.rooms.adapter.RoomSelected
import app.ui.support.WindowFlags
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.service.event.RoomEvent
import com.dravaro.service.event.RoomRxBus
import gg.veldafen.android.R

/**
 * Every parameter has a default, so Kotlin also emits the no-argument constructor used for
 * re-creation. A sheet re-created that way has both values null, since neither is kept in
 * arguments.
 */
class RoomSwitchSheet(
    val viewModel : RoomSelected? =null,
    val callbacks: AudioRouteCallback? = null,
) : BottomSheetDialogFragment() {

    companion object {
        const val DEFAULT_STYLE = STYLE_NORMAL
    }

    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Skipped when no dialog or window exists yet.
        dialog?.window?.let { WindowFlags.applyFlags(0, it) }
        return inflater.inflate(R.layout.bottomsheet_room_switch, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val event = RoomRxBus.getLatest()
        if (event is RoomEvent){
            view.findViewById<TextView>(R.id.userRegisteredStatetitle).setText(getString(R.string.leave_room_of,event.channelName))

            val opts = RequestOptions().fitCenter().circleCrop()
            // Both images load the same channel thumbnail with the same options.
            Glide.with(requireContext())
                .load(event.channelThumbnail)
                .apply(opts)
                .into(view.findViewById<ImageView>(R.id.image_owner))

            Glide.with(requireContext())
                .load(event.channelThumbnail)
                .apply(opts)
                .into(view.findViewById<ImageView>(R.id.image_self))

            view.findViewById<TextView>(R.id.continue_action).setOnClickListener(ActionClickListener(this, 11))

        }else{
            Log.e("RoomSwitchConfirmation", "onViewCreated: RoomEvent is null" )
        }

    }


}
