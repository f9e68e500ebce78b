package app.leaderboard

/**
 * Passed to LeaderboardAdapter, so image taps have no effect.
 */
class LeaderboardClickListener() : LeaderboardAdapter.ImageClickListener {
    override fun onImageClick(url: String) {
        // Image clicks are ignored.
    }
}
