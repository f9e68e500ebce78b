package app.streamer.ui

import gg.veldafen.streamer.ui.screenRecorder.RecordingListFragment.RecordingListModel
import java.text.SimpleDateFormat

/** Orders recordings newest first by their "MM/dd/yyyy HH:mm:ss" time stamps. */
class RecordingDateComparator : Comparator<RecordingListModel> {
    private val format = SimpleDateFormat("MM/dd/yyyy HH:mm:ss")

    override fun compare(first: RecordingListModel, second: RecordingListModel): Int =
        (format.parse(second.timeStamp)?.time ?: 0L).compareTo(format.parse(first.timeStamp)?.time ?: 0L)
}
