package overlay

import android.view.View

/** The overlay panel that shows the stream's viewer count in total_viewer_count (DispatchingObserver 27). */
class ViewerCountPanel(var contentView: View? = null)
