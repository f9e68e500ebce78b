/*
 * Shows file messages from items in a RecyclerView, one all_file_list_item row per entry, and
 * reports row taps to clickCallback with the position, view and item. The caller fills items and
 * must notify the adapter itself. Each row's holder fills the name, size, type label and icon, and
 * chooses the download icon and progress bar from whether the current user sent the file and from
 * its download state.
 */
package app.chat.files

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import listeners.ActionListener
import app.emoji.FileUtils
import com.pixplicity.easyprefs.library.Prefs
import app.recycler.BindableViewHolder
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.DownloadState
import gg.veldafen.chat.ui.data.FileChatMessageData

class FileListAdapter() :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<FileChatMessageData>()

    var clickCallback: ActionListener<FileChatMessageData>? =
        null

    class FileViewHolder(val rootView: View) : BindableViewHolder(rootView) {

        override fun bind(item: Any?) {
            if (item is FileChatMessageData) {
                // A null mimeType is passed on as an empty string to both the extension and the
                // icon lookups.
                rootView.findViewById<TextView>(R.id.file_mime_type)?.text = FileUtils.getFileExtension(item.mimeType ?: "")
                rootView.findViewById<TextView>(R.id.file_size)?.text = FileUtils.formatFileSize(item.fileSize.toLong())
                rootView.findViewById<TextView>(R.id.tv_file)?.text = item.fileName
                rootView.findViewById<ImageView>(R.id.ic_file)?.setImageDrawable(
                    FileUtils.getFileIcon(
                        rootView.context,
                        item.mimeType ?: ""
                    )
                )
                // Visibility is set on every bind because holders are recycled. A file the current
                // user sent hides the download icon and removes the progress bar. For another
                // user's file, the spinner shows only while DOWNLOADING, both are hidden once
                // DOWNLOADED, and otherwise the icon stays visible with the bar gone. A null
                // download falls into that last case.
                if (item.senderId == Prefs.getString("user_id", "")) {
                    rootView.findViewById<ImageView>(R.id.icDownloadFile)?.visibility =
                        View.INVISIBLE
                } else {
                    rootView.findViewById<ImageView>(R.id.icDownloadFile)?.visibility =
                        View.VISIBLE
                }
                if (item.senderId != Prefs.getString("user_id", "")) {
                    if (item.download?.downloadState == DownloadState.DOWNLOADING.value) {
                        rootView.findViewById<ProgressBar>(R.id.pbFileLoading)?.visibility =
                            View.VISIBLE
                        rootView.findViewById<ImageView>(R.id.icDownloadFile)?.visibility =
                            View.INVISIBLE
                    } else if (item.download?.downloadState == DownloadState.DOWNLOADED.value) {
                        rootView.findViewById<ProgressBar>(R.id.pbFileLoading)?.visibility =
                            View.INVISIBLE
                        rootView.findViewById<ImageView>(R.id.icDownloadFile)?.visibility =
                            View.INVISIBLE
                    } else {
                        rootView.findViewById<ProgressBar>(R.id.pbFileLoading)?.visibility =
                            View.GONE
                    }
                } else {
                    rootView.findViewById<ProgressBar>(R.id.pbFileLoading)?.visibility =
                        View.GONE
                }
            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.all_file_list_item, parent, false)
        return FileViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder as BindableViewHolder).bind(item)

        // The listener captures position and item at bind time, so items must not change without
        // notifying the adapter, or taps report stale values.
        holder.itemView.setOnClickListener { clickCallback?.onAction(position, it, item) }
    }

    override fun getItemCount(): Int = items.size

}
