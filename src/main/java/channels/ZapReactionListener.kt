package channels

/** A screen that wants zap and reaction updates while it is shown. */
interface ZapReactionListener
