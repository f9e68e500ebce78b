/*
 * Builds an overlay panel inside the host frame on first request, showing either the current
 * room's info or a "no rooms joined" state. getView creates the view tree once and keeps it in the
 * nullable fields. clearRoom and showRoomState only toggle the two state views, so before the
 * first getView they change model state but no views. Both call-to-action labels run the same
 * onClose callback.
 */
package overlay2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.registry.ServiceRegistry
import gg.veldafen.android.R
import rooms.OverlayPreferences
import session.RoomSession
import view.host.ViewProvider

// Overlay view responsible for showing room information and used when
// overlaying rooms
class RoomOverlayView(
    private val hostView: FrameLayout,
    private val lifecycleOwner: LifecycleOwner,
    val roomViewModel: OverlayPreferences,
    val onClose: (() -> Unit)?
) : ViewProvider {

    private var container: FrameLayout? = null
    private var contentView: View? = null
    private var noRoomsView: View? = null
    private var roomInfoView: View? = null

    /** The same callback under the name the open-room click (player.ViewClickListener 16) gives it. */
    val onOpen: (() -> Unit)? get() = onClose

    override fun getView(): View = overlayRoot

    // Ends the current room session and shows the "no rooms joined" state
    fun clearRoom() {
        ServiceRegistry.getService(RoomSession::class.java)?.end()
        roomViewModel.room = null
        noRoomsView?.visibility = View.VISIBLE
        roomInfoView?.visibility = View.GONE
    }

    /**
     * The tree is built only while container is null, so repeated getView calls return the same
     * view and register a single layout listener.
     */
    private val overlayRoot: View
        get() {
            if (container == null) {
                container = FrameLayout(hostView.context)
                // A new FrameLayout has no params yet, so it gets -1 (MATCH_PARENT) for both width
                // and height.
                container!!.layoutParams =
                    container!!.layoutParams ?: ViewGroup.LayoutParams(-1, -1)

                contentView =
                    LayoutInflater.from(hostView.context)
                        .inflate(R.layout.overlay_room_content, null)
                noRoomsView = contentView?.findViewById<View>(R.id.no_rooms_joined)
                roomInfoView = contentView?.findViewById<View>(R.id.room_info)
                val roomName = contentView?.findViewById<TextView>(R.id.room_name)
                val memberCount = contentView?.findViewById<TextView>(R.id.room_member_count)
                val roomImage = contentView?.findViewById<ImageView>(R.id.room_image)

                val room: TextView? =
                    contentView?.findViewById<TextView>(R.id.start_room_cta)
                room?.setOnClickListener {
                    onClose?.invoke()
                }

                val open: TextView? =
                    contentView?.findViewById<TextView>(R.id.open_room_cta)
                open?.setOnClickListener {
                    onClose?.invoke()
                }

                // Runs before the content is added: it ends any RoomSession and clears the model's
                // room, so a newly built panel starts in the empty state.
                clearRoom()
                container?.addView(contentView)
                hostView.addOnLayoutChangeListener(RoomLayoutListener(this))
            }
            return container!!
        }

    /** Shows the room info when the panel's model holds a room, else the "no rooms joined" state. */
    fun showRoomState() {
        // Both lines test the same room value, so exactly one of the two state views is visible.
        noRoomsView?.visibility = if (roomViewModel.room == null) View.VISIBLE else View.GONE
        roomInfoView?.visibility = if (roomViewModel.room == null) View.GONE else View.VISIBLE
    }
}
