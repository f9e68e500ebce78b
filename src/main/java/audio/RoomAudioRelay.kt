package audio

import androidx.lifecycle.MutableLiveData
import app.registry.ServiceRegistry
import com.example.turnip_audio.data.SpeakerData
import java.util.Queue

/**
 * The AudioService that RoomService feeds while a room is joined: it keeps the room's played
 * frames and who is speaking, and hands the speaker data to the stream overlay's
 * AudioSpeakerListener when one is registered.
 */
class RoomAudioRelay : AudioService {
    var frames: Queue<ByteArray>? = null
        private set
    var speakerData: MutableLiveData<SpeakerData>? = null
        private set

    override fun queueFrames(frames: Queue<ByteArray>) {
        this.frames = frames
    }

    override fun bindSpeakerData(speakerData: MutableLiveData<SpeakerData>) {
        this.speakerData = speakerData
        ServiceRegistry.getService(AudioSpeakerListener::class.java)?.onAudioSpeakerSourceAdded(speakerData)
    }

    /** The frames queued for the room just left are dropped. */
    override fun clear() {
        frames?.clear()
    }

    override fun stop() {
        ServiceRegistry.getService(AudioSpeakerListener::class.java)?.onAudioSpeakerRemoved(speakerData)
        speakerData = null
    }

    override fun release() {
        frames = null
    }
}
