/*
 * Holds an optional list of Boards and an optional title, and writes and reads them through a
 * Parcel by hand. writeToParcel and CREATOR must use the same order: a presence flag, the size,
 * each board, then the title.
 */
package com.dravaro.network.data.clubdetail

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.parcelableCreator
import java.io.Serializable

@Keep
data class LeaderBoard(
    val boards: List<Boards>?,
    val title: String?,
) : Parcelable, Serializable {
    override fun describeContents(): Int = 0
    /**
     * Writes the boards before the title, and createFromParcel reads them back in that same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            // A leading 0/1 flag marks whether the list is present
            if (boards == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(boards.size)
                for (board in boards) {
                    board.writeToParcel(this, flags)
                }
            }
            writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LeaderBoard> = object : Parcelable.Creator<LeaderBoard> {
            override fun createFromParcel(parcel: Parcel): LeaderBoard {
                // A 0 flag yields null, so a null list stays null after a round trip instead of
                // becoming empty.
                val boards: ArrayList<Boards>? = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<Boards>(size)
                    var index = 0
                    // Reads exactly size boards before the title. For example, a size of 2 reads
                    // two boards.
                    while (index != size) {
                        list.add(parcelableCreator<Boards>().createFromParcel(parcel))
                        index++
                    }
                    list
                }
                return LeaderBoard(
                    boards,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<LeaderBoard?> = arrayOfNulls(size)
        }
    }
}
