/*
 * Only inflates the fragment_recording_ongoing layout. It adds no listeners or state, and
 * onDestroyView just calls the superclass.
 */
package gg.veldafen.streamer.ui.screenRecorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import gg.veldafen.android.R
import gg.veldafen.streamer.BaseNavFragment

class RecordingOngoingFragment : BaseNavFragment() {

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recording_ongoing, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
