package app.reactions3

/** The lobby reactions a member can send, with the name each travels under (MQTT and the tree). */
enum class ReactionType(val reaction: String) {
    LOVE("love"),
    LAUGH("laugh"),
    CLAPS("claps"),
    HUNDRED("hundred"),
    HAND_DOWN("hand_down"),
    POOP("poop"),
    NONE("none")
}
