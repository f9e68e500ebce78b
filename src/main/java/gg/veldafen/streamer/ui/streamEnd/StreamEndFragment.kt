/*
 * Shows the screen after a stream ends. It sets the status bar colour, wires the home link, and
 * observes the stream stats from the activity-scoped model. It asks for the data only when the
 * activity's intent carries a "stream_id".
 */
package gg.veldafen.streamer.ui.streamEnd

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.clicks2.ClickDispatcher
import app.observers.ResultObserver
import androidx.navigation.fragment.findNavController
import gg.veldafen.android.R
import gg.veldafen.streamer.BaseNavFragment
import gg.veldafen.streamer.StreamerSharedViewModel

class StreamEndFragment : BaseNavFragment() {
    /**
     * Searches the current view on every call and caches nothing. It returns null before the view
     * exists or after it is destroyed.
     */
    fun findViewCached(id: Int): View? = view?.findViewById(id)

    private val streamerViewModel: StreamerSharedViewModel by activityViewModels()

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stream_end, container, false)
    }

    override fun onViewCreated( view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.e("AnalyticsApiImpl screen","Streaming End Stream ");

        requireActivity().getWindow().setStatusBarColor( ContextCompat.getColor(requireContext(), R.color.color150));
        requireView().findViewById<TextView>(R.id.go_to_home).setOnClickListener(ClickDispatcher(this, 20))

        // Bound to the view lifecycle, so results stop arriving once this view is destroyed.
        streamerViewModel.streamStatsLiveData.observe(viewLifecycleOwner, ResultObserver(this, 27))

        // Without the extra, nothing is requested and only whatever stats the model already holds
        // are shown.
        requireActivity().intent.getStringExtra("stream_id")?.let {
            streamerViewModel.getStreamHome(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
