package image.chat

import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData

/** Orders a room's chat images newest first, by the server time they were sent. */
class ImageDateComparator : Comparator<ImageChatMessageData> {
    override fun compare(first: ImageChatMessageData, second: ImageChatMessageData): Int =
        second.serverTimestamp.compareTo(first.serverTimestamp)
}
