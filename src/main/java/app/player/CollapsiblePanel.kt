package app.player

import android.view.View

/** A header whose click (ViewClickListener 0) shows or hides its [body]; a null body ignores the click. */
class CollapsiblePanel(@JvmField val body: View?)
