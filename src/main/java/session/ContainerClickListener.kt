package session

import android.view.View

/** Set on home's first-run container so that taps on it stay there instead of reaching the tabs below. */
class ContainerClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
