/*
 * Bottom sheet for raised hands that inflates its layout with the bottom-sheet dialog style. Once
 * the view exists, it passes its channel key to the registered ChatListener together with a
 * MultiTaskCompleteListener bound to this fragment. If no ChatListener is registered, the sheet
 * stays as inflated.
 */
package app.raisedhands

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import chat.events.ChatListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.util.RoomRemoteConfigHelper
import gg.veldafen.android.R
import app.registry.ServiceRegistry
import app.rooms.adapter.MultiTaskCompleteListener

class RaisedHandsSheet(
    private val channelKey: String,
    host: RaisedHandsAdapter.RaisedHandListener?,
) : BottomSheetDialogFragment() {

    /**
     * Holds the host listener from the constructor. It is null when the fragment is rebuilt
     * through the no-argument constructor.
     */
    val listener: RaisedHandsAdapter.RaisedHandListener? = host

    /**
     * The framework needs this no-argument constructor to recreate the fragment, but using it
     * loses the channel key and the listener.
     */
    constructor() : this("", null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottomsheet_raised_hands, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pendingItems.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val chatListener = ServiceRegistry.getService(ChatListener::class.java) ?: return
        RoomRemoteConfigHelper.getDoubleValue("hand_raised_sheet_max_count")?.toInt()
        chatListener.onDeepLink(
            channelKey,
            MultiTaskCompleteListener(this, 2)
        )
    }

    private val pendingItems = mutableMapOf<Any, Any>()
}
