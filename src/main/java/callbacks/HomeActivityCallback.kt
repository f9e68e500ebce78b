package callbacks

/** The home screen's callback that HomeActivity hands to the ActivityCallbackModule service; [kind] tells which one. */
class HomeActivityCallback(val target: Any, val kind: Int)
