package creator

import android.view.View

/**
 * Click listener of the creator's action button (MediaCreatorActivity passes kind 0, itself and its
 * camera page). The first commit holds no case body for it, so a tap changes nothing.
 */
class ToolClickListener(val kind: Int, val target: Any?, val argument: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {}
}
