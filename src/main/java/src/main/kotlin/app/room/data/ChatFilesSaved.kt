package app.room.data

/**
 * Only roomId may be null; pushKey, downloadState and localUri must always be supplied.
 */
data class ChatFilesSaved(val pushKey: String,
                          val roomId: String?,
                          val downloadState: String,
                          val localUri: String)
