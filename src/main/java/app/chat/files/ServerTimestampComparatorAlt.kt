/*
 * Orders file messages by serverTimestamp descending through swapped compareValues arguments;
 * given timestamps 100 and 200, 200 comes first.
 */
package app.chat.files

import gg.veldafen.chat.ui.data.FileChatMessageData
import java.util.Comparator

internal class ServerTimestampComparatorAlt : Comparator<FileChatMessageData> {

    override fun compare(message1: FileChatMessageData, message2: FileChatMessageData): Int {
        return compareValues(message2.serverTimestamp, message1.serverTimestamp)
    }

}
