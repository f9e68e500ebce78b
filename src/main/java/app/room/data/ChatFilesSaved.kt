/*
 * Holds one saved chat file: its push key, an optional room id, the download state text and the
 * local URI.
 */
package app.room.data

data class ChatFilesSaved(@JvmField val pushKey: String,
                          @JvmField val roomId: String?,
                          @JvmField val downloadState: String,
                          @JvmField val localUri: String)
