package channels

/** The screens registered for zap and reaction updates. */
object ZapListenerRegistry {
    val listeners: MutableSet<ZapReactionListener> = LinkedHashSet()
    val reactionListeners: MutableSet<ZapReactionListener> = LinkedHashSet()
}
