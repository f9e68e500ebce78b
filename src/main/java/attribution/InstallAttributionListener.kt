package attribution

import android.content.Context

/** Receives the pending dynamic link at first start (ObserverDispatcher.onSuccess, install attribution). */
class InstallAttributionListener(val context: Context)
