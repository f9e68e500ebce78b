/*
 * Lists recordings from a "Turnip" folder under external DCIM storage. When the view is created,
 * it turns each visible file into a RecordingListModel holding the name, the formatted
 * last-modified time and the path. It sorts these with RecordingDateComparator and passes them to
 * RecordingListAdapter. A folder that is missing, unreadable or holds no visible files shows the
 * empty view instead. The back button pops the back stack or finishes the activity.
 */
package gg.veldafen.streamer.ui.screenRecorder

import android.os.Bundle
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.streamer.ui.RecordingDateComparator
import gg.veldafen.android.R
import gg.veldafen.streamer.BaseNavFragment
import java.io.File
import java.text.Format
import java.text.SimpleDateFormat
import recording.RecordingListAdapter

class RecordingListFragment : BaseNavFragment() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recroding_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val path: String =
            Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Turnip"
        val file = File(path)
        // listFiles() returns null when the path is not a readable directory, and that case takes
        // the else branch below.
        val files = file.listFiles()
        if (files != null) {
            //set adapter
            val models = ArrayList<RecordingListModel>()
            for (i in files.indices) {
                // Hidden files are left out, so a folder containing only hidden files counts as
                // empty.
                if (!files[i].isHidden) {
                    // HH is a 24-hour clock, so a file changed at 2:05:09 PM shows 14:05:09. The
                    // default locale and time zone apply.
                    val formater: Format = SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
                    val fileName: String = files[i].name
                    val timeStamp: String = formater.format(files[i].lastModified())
                    val path1 = files[i].path
                    models.add(
                        RecordingListModel(
                            fileName,
                            timeStamp,
                            path1
                        )
                    )
                }
            }
            if (models.isEmpty() || models.size == 0) {
                requireView().findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.emptyView).visibility = View.GONE
            }
            // sortedWith returns a new list and leaves models unchanged.
            val newList: List<RecordingListModel> = models.sortedWith(RecordingDateComparator())
            // The adapter is attached only once. If the RecyclerView already has one, that adapter
            // keeps its earlier list and newList is not applied.
            if (requireView().findViewById<RecyclerView>(R.id.rvRecordingList).adapter == null) {
                this.requireView().findViewById<RecyclerView>(R.id.rvRecordingList).layoutManager =
                    LinearLayoutManager(this.requireContext())
                // A null item animator turns off item change animations.
                requireView().findViewById<RecyclerView>(R.id.rvRecordingList).itemAnimator = null
                requireView().findViewById<RecyclerView>(R.id.rvRecordingList).adapter =
                    RecordingListAdapter(this.requireContext(), newList)
            }
        } else {
            requireView().findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
        }
        requireView().findViewById<View>(R.id.btnBack).setOnClickListener {
            popBackStackOrFinish()
        }
    }

    /**
     * Parcelable through a hand-written CREATOR. The three strings are written and read in the
     * same order: name, time, path.
     */
    data class RecordingListModel(val fileName: String, val timeStamp: String, val path:String) : Parcelable {

        /**
         * This write order must match the read order in createFromParcel, or fields would be
         * swapped.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(fileName)
            parcel.writeString(timeStamp)
            parcel.writeString(path)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<RecordingListModel> {
            /**
             * The !! checks throw if a parcel yields a null string, because every constructor
             * field is non-null.
             */
            override fun createFromParcel(parcel: Parcel): RecordingListModel {
                return RecordingListModel(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<RecordingListModel?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
