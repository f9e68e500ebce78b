/*
 * Holds the overlay's observable stream data as LiveData (chat replies, control events, status,
 * viewer and peak counts), plus a start time that drives an elapsed-time chronometer.
 */
package overlay

import android.os.SystemClock
import android.widget.Chronometer
import androidx.lifecycle.MutableLiveData
import overlaycontrols.OverlayViewModel.ControlEvent
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.ChatReplyOverlayModel

class OverlayState {
    val chatReplyData: MutableLiveData<ChatReplyOverlayModel> = MutableLiveData()
    val streamEventData: MutableLiveData<ControlEvent> = MutableLiveData()
    val statusData: MutableLiveData<StreamStatus> = MutableLiveData()
    /**
     * Alias that returns the same LiveData object as statusData.
     */
    val state get() = statusData
    val viewerCountData: MutableLiveData<Int> = MutableLiveData()
    val peakCountData: MutableLiveData<Int> = MutableLiveData()
    var startTime: Long = System.currentTimeMillis()

    fun postStreamEvent(event: ControlEvent) {
        // postValue may be called from any thread; observers receive the value on the main thread.
        this.streamEventData.postValue(event)
    }

    fun updateElapsedTime(chronometer: Chronometer) {
        try {
            val elapsedTime = System.currentTimeMillis() - startTime
            // Converts wall-clock elapsed time into a base on the elapsed-realtime clock; for
            // example, 90,000 ms elapsed puts the base 90 s in the past, so the display starts at
            // 1:30.
            val baseTime = SystemClock.elapsedRealtime() - elapsedTime
            // Past one hour (3,600,000 ms) the hour format is set, otherwise the minute format;
            // the format is chosen once per call.
            if (elapsedTime > 3600000L) {
                chronometer.setFormat(chronometer.context.resources.getString(R.string.stream_time_hour))
            } else {
                chronometer.setFormat(chronometer.context.resources.getString(R.string.stream_time_min))
            }
            chronometer.setBase(baseTime)
        } catch (e: Exception) {
            e.message!!
        }
        chronometer.start()
    }

    enum class StreamStatus {
        LIVE,
        OFFLINE,
        CONNECTING
    }
}
