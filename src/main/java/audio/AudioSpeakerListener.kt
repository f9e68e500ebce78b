package audio

import androidx.lifecycle.MutableLiveData
import com.example.turnip_audio.data.SpeakerData

/** Hears when a room speaker's audio starts or stops reaching the stream overlay. */
interface AudioSpeakerListener {
    fun onAudioSpeakerSourceAdded(liveData: MutableLiveData<SpeakerData>)
    fun onAudioSpeakerRemoved(liveData: MutableLiveData<SpeakerData>?)
}
