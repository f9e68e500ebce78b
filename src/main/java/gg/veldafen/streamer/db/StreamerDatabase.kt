package gg.veldafen.streamer.db

import app.data.InfoBarRepository
import dispatch.NotificationHelper

/**
 * Subclasses supply the repository; this class only declares the accessor.
 */
abstract class StreamerDatabase : NotificationHelper() {

    abstract fun getDao(): InfoBarRepository
}
