/*
 * Describes one chat message. Only roomId and timeStamp have no defaults, so every caller must
 * supply both.
 */
package app.room.data

data class ChatMessages(
    @JvmField val id: Int = 0,
    @JvmField val roomId :String?,
    @JvmField val message:String?="",
    @JvmField val timeStamp:Long?,
    @JvmField val profilePic: String?=null,
    @JvmField val userName :String?=null,
    @JvmField val pushKey :String?=null,
    @JvmField val deleted:Boolean?=false,
)
