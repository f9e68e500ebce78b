package chatoverlay

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The streaming overlay's chat panel, written from its one caller (ObserverDispatcher 28): the
 * message list (a ChatOverlayAdapter), its container and the root holding the empty state.
 */
class ChatOverlayPanel(val rootView: View?, val chatList: RecyclerView?, val chatContainer: View?)
