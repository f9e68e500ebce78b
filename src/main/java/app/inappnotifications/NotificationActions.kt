package app.inappnotifications

/** What the notification and follow-request rows ask of their screen. */
interface NotificationActions {
    /** Follows the profile. */
    fun onAcceptRequest(id: String)

    /** Unfollows the profile; a club is unfollowed only after the confirmation sheet. */
    fun onUnfollowRequested(profileId: String, profilePic: String, isClub: Boolean)

    /** Declines the profile's follow request. */
    fun onRequestRemoved(profileId: String, profileName: String, myFollowState: String, profileFollowState: String)

    fun openFollowRequests()

    fun openClubDetails(id: String, isFollowing: Boolean?)

    /** Accepts the profile's follow request. */
    fun onFollowAccepted(profileId: String, profileName: String, myFollowState: String, profileFollowState: String)

    fun openZapList(zapId: String)
}
