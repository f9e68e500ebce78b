/*
 * Sorts file messages newest first: compare(a, b) is compareValues(b.serverTimestamp,
 * a.serverTimestamp), so timestamp 200 precedes 100.
 */
package app.chat.files

import gg.veldafen.chat.ui.data.FileChatMessageData
import java.util.Comparator

internal class ServerTimestampComparator : Comparator<FileChatMessageData> {

    override fun compare(message1: FileChatMessageData, message2: FileChatMessageData): Int {
        return compareValues(message2.serverTimestamp, message1.serverTimestamp)
    }

}
