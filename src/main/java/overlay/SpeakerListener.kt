/*
 * Reacts to audio speaker sources on the main thread. When a source is added, the panel is shown
 * and the controller's pending action observes that source's data. When a source is removed, that
 * observer is detached, the panel is hidden and the bubble logo is reset.
 */
package overlay

import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import audio.AudioSpeakerListener
import com.example.turnip_audio.data.SpeakerData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SpeakerListener(private val owner: OverlayController) : AudioSpeakerListener {
    override fun onAudioSpeakerSourceAdded(liveData: MutableLiveData<SpeakerData>) {
        GlobalScope.launch(Dispatchers.Main) {
            Log.d("OverlayManager", "onAudioSpeakerSourceAdded: $liveData")
            owner.panelLayout?.visibility = View.VISIBLE
            liveData.observe(owner.lifecycleOwner, owner.pendingAction)
        }
    }

    override fun onAudioSpeakerRemoved(liveData: MutableLiveData<SpeakerData>?) {
        GlobalScope.launch(Dispatchers.Main) {
            Log.d("OverlayManager", "onAudioSpeakerSourceAdded: $liveData")
            // A null source skips removing the observer but still hides the panel and resets the
            // logo.
            if (liveData != null) {
                liveData.removeObserver(owner.pendingAction)
            }
            owner.panelLayout?.visibility = View.GONE
            owner.resetBubbleLogo()
        }
    }
}
