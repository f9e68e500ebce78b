package gg.veldafen.streamer

/** Codes posted on StreamerSharedViewModel.statusLive. */
object RecStatusCodes {
    const val LOCATION_CHANGE = 1
    const val INTERRUPTED = 2
}
