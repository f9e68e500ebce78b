/*
 * Shows a list of recordings as RecyclerView rows, each with its file name, timestamp and a Glide
 * thumbnail loaded from the file path. Tapping a row opens the file through an app chooser.
 * onCreateViewHolder inflates a row, and onBindViewHolder fills it from the list entry at that
 * position.
 */
package recording

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.screenRecorder.RecordingListFragment
import java.io.File

class RecordingListAdapter(val context: Context,val recordingList:List<RecordingListFragment.RecordingListModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class RecordingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The non-null assertions fail when the row is created if the layout lacks tvName or
         * ivThumbnail; timestampView has no such check.
         */
        val nameView = itemView.findViewById<TextView>(R.id.tvName)!!
        val thumbnailView = itemView.findViewById<ImageView>(R.id.ivThumbnail)!!
        val timestampView = itemView.findViewById<TextView>(R.id.timestamp)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordingViewHolder {
        return RecordingViewHolder(
            LayoutInflater.from(this.context).inflate(R.layout.recording_list_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return this.recordingList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever returns RecordingViewHolder; a
        // second view type would need its own branch.
        val newHolder = holder as RecordingViewHolder
        val recording = recordingList[position]

        with(newHolder) {
            nameView.text = recording.fileName
            timestampView.text = recording.timeStamp
            Glide.with(context).load(Uri.fromFile(File(recording.path)))
                .into(thumbnailView)
        }

        newHolder.itemView.setOnClickListener {
            val chooserIntent = Intent.createChooser(Intent().apply {
                action = Intent.ACTION_VIEW
                // a content URI that the chosen app may read: a file URI leaving the app throws
                setDataAndType(FileProvider.getUriForFile(context, "gg.veldafen.android.fileprovider", File(recording.path)), "video/mp4")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }, "Select Application")
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK; this assignment replaces any flags already set on the
            // chooser.
            chooserIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(chooserIntent)
        }
    }
}
