package announcements

/** The kinds of announcement that Remote Config's room_announcement_type names. */
enum class AnnouncementType {
    DEFAULT,
    UPDATE_IN_APP,
    UPDATE_PLAYSTORE,
    UPDATE_PLAYSTORE_SOFT,
}
