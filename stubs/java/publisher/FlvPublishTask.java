// Stand-in for the RTMP client library's publish loop: run on the publish thread, it connects the
// muxer to the RTMP url (the stand-in muxer sends nothing).
package publisher;

import app.streaming.flv.FlvMuxer;

public class FlvPublishTask implements Runnable {
    private final FlvMuxer muxer;
    private final String url;

    public FlvPublishTask(FlvMuxer muxer, String url) {
        this.muxer = muxer;
        this.url = url;
    }

    @Override
    public void run() {
        muxer.connect(url);
    }
}
