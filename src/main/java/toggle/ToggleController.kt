package toggle

/** Passes an on/off value to [onToggle] (DispatchingObserver 28). */
class ToggleController(private val onToggle: (Boolean) -> Unit) {
    fun onToggled(on: Boolean) = onToggle(on)
}
