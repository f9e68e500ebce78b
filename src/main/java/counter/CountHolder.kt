package counter

/** A count and the listener told when it changes (DispatchingObserver 25 sets it). */
class CountHolder {
    var count = 0
    var listener: Listener? = null

    interface Listener {
        fun onCountChanged(count: Int)
    }
}
