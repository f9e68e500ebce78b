package widgets

import android.content.Context
import android.view.View
import android.widget.ImageView
import streamstate.StreamStateHolder

/**
 * The streaming overlay's control row, written from its one caller (ObserverDispatcher 26): a
 * loading view until the stream starts, then the pause and mic buttons; [controller] hears every
 * state.
 */
class StreamControlsWidget(
    val context: Context,
    val controller: Controller,
    val loadingView: View?,
    val controlsView: View?,
    val pauseButton: ImageView?,
    val micButton: ImageView?
) {
    interface Controller { fun onStreamStateChanged(state: StreamStateHolder.State) }

    fun hideLoading() { loadingView?.visibility = View.GONE }

    fun showControls() { controlsView?.visibility = View.VISIBLE }
}
