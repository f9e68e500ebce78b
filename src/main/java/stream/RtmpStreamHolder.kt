/*
 * Builds one FlvMuxer from the given checker and listener; stream and muxer both return that same
 * instance.
 */
package stream

import app.adapters.CallbackAdapter
import flv.ConnectChecker
import app.streaming.flv.FlvMuxer

class RtmpStreamHolder(
    connectCheckerRtp: ConnectChecker,
    muxerListener: CallbackAdapter
) {
    val stream = FlvMuxer(connectCheckerRtp, muxerListener)
    val muxer: FlvMuxer get() = stream
}
