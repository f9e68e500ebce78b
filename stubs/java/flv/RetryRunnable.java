// Stand-in for the RTMP client library's reconnect check: run after a retry, it reports a
// connection that is still down as failed.
package flv;

import app.streaming.flv.FlvMuxer;

public class RetryRunnable implements Runnable {
    private final FlvMuxer muxer;

    public RetryRunnable(FlvMuxer muxer) {
        this.muxer = muxer;
    }

    @Override
    public void run() {
        if (!muxer.connected) {
            muxer.connectChecker.onConnectionFailed("Retry failed");
        }
    }
}
