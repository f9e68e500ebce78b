package audio

import androidx.lifecycle.MutableLiveData
import com.example.turnip_audio.data.SpeakerData
import java.util.Queue

/**
 * Takes a joined room's played audio (and who is speaking) to wherever it is mixed in; RoomService
 * looks it up in ServiceRegistry and skips it when none is registered.
 */
interface AudioService {
    fun queueFrames(frames: Queue<ByteArray>)
    fun bindSpeakerData(speakerData: MutableLiveData<SpeakerData>)
    fun clear()
    fun stop()
    fun release()
}
