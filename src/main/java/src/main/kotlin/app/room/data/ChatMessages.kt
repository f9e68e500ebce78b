package app.room.data

/**
 * id defaults to 0; message, deleted and the profile fields have defaults but still accept
 * explicit null.
 */
data class ChatMessages(
    val id: Int = 0,
    val roomId :String?,
    val message:String?="",
    val timeStamp:Long?,
    val profilePic: String?=null,
    val userName :String?=null,
    val pushKey :String?=null,
    val deleted:Boolean?=false,
)
