package app.creator.overlay

/** The two row kinds of InviteContactAdapter: the user's own row and everyone else's. */
enum class ContactViewType(val value: Int) {
    SELF(0),
    OTHERS(1)
}
