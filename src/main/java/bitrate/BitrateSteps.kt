package bitrate

/** Tick marks on the bitrate seek bar; also the "nothing chosen yet" step. */
const val BITRATE_STEPS = 10

/** Bits per second in one Mbps. */
const val MBPS = 1_000_000
