package app.view.extensions

import android.view.MotionEvent
import android.view.ViewGroup

/** Get a sequence through all this group's children. */
public fun ViewGroup.children(): ViewGroupSequence {
    return ViewGroupSequence(this)
}
/**
 * True only when every bit of mask is set in source; a mask of 0 is always true.
 */
fun MotionEvent.hasSource(mask: Int): Boolean {
  return (source and mask) == mask
}
