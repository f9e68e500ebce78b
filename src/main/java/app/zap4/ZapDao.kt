package app.zap4

/**
 * The zap reactions stored in zap_reactions, and whether each one's file is downloaded.
 */
interface ZapDao {
    suspend fun getAll(): List<ZapReactionItem>

    suspend fun insertAll(reactions: List<ZapReactionItem>)

    suspend fun setDownloaded(id: String, downloaded: Boolean)
}
