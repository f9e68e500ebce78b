/*
 * Runs on the muxer's handler. It reads and resets the sent and dropped frame counters held by
 * FlvMuxer and passes the percentage to the connect checker of the StreamManager.
 */
package app.streaming.flv

import android.util.Log
import gg.veldafen.streamer.StreamManager

// Reports the share of dropped frames, resets the counters and reschedules itself every ten seconds.
class DropStatsTask(val muxer: FlvMuxer) : Runnable {


    override fun run() {
        with(muxer) {
            // Integer division truncates: 3 dropped and 7 sent gives 300 / 10 = 30. Any dropped
            // frames with none sent gives 100, and that branch also avoids dividing by a zero
            // total.
            val droppedPercentage = if (droppedFrames == 0L) 0L
            else if (sentFrames == 0L) 100L
            else 100L * droppedFrames / (sentFrames + droppedFrames)

            Log.d("SrsFlvMuxer", "run: postFrameDropDataTask sent : $sentFrames dropped $droppedFrames droppedPercentage $droppedPercentage")
            
            val streamManager = streamHolder.owner as StreamManager
            streamManager.connectChecker.reportDropPercentage(droppedPercentage)
            droppedFrames = 0
            sentFrames = 0
            handler.postDelayed(this@DropStatsTask, 10 * 1000L)

        }
    }


}
