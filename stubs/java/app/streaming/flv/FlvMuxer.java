// Stand-in for the RTMP client library's FLV muxer/publisher (the library is not served, and the RTMP
// server is outside): it keeps the FLV state the app writes (SPS/PPS, AAC config, tag buffers,
// retry counters), counts the tags handed to it as sent frames, and its connect() reports a
// successful connection through the ConnectChecker. Nothing goes over the network.
package app.streaming.flv;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.adapters.CallbackAdapter;
import flv.ConnectChecker;

public class FlvMuxer {
    /** A piece of an FLV tag body. */
    public static class FrameBytes {
        public ByteBuffer data;
        public int size;
    }

    /** A tag body buffer; size counts the bytes written so far. */
    public static class Allocation {
        public final byte[] array;
        public int size;

        public Allocation(int capacity) {
            this.array = new byte[capacity];
        }

        public void put(byte b, int index) {
            array[index] = b;
        }
    }

    public static class Allocator {
        public Allocation allocate(int capacity) {
            return new Allocation(capacity);
        }
    }

    /** Splits Annex B H.264 into NAL units and joins tag pieces into one body. */
    public static class RawStream {
        public final FrameBytes seqHeader = new FrameBytes();
        public final FrameBytes spsHeader = new FrameBytes();
        public final FrameBytes spsBody = new FrameBytes();
        public final FrameBytes ppsHeader = new FrameBytes();
        public final FrameBytes ppsBody = new FrameBytes();
        public final FrameBytes naluHeader = new FrameBytes();

        /** The next NAL unit after a 3- or 4-byte start code (first: from the buffer's start). */
        public FrameBytes readNalu(ByteBuffer buffer, int size, boolean first) {
            if (first) buffer.rewind();
            FrameBytes frame = new FrameBytes();
            int pos = buffer.position();
            while (pos + 3 <= size && !(buffer.get(pos) == 0 && buffer.get(pos + 1) == 0
                    && (buffer.get(pos + 2) == 1 || (pos + 3 < size && buffer.get(pos + 2) == 0 && buffer.get(pos + 3) == 1)))) {
                pos++;
            }
            if (pos + 3 > size) {
                frame.data = ByteBuffer.allocate(0);
                frame.size = 0;
                return frame;
            }
            pos += buffer.get(pos + 2) == 1 ? 3 : 4;
            int end = pos;
            while (end + 3 <= size && !(buffer.get(end) == 0 && buffer.get(end + 1) == 0
                    && (buffer.get(end + 2) == 1 || buffer.get(end + 2) == 0))) {
                end++;
            }
            if (end + 3 > size) end = size;
            ByteBuffer slice = buffer.duplicate();
            slice.position(pos);
            slice.limit(end);
            frame.data = slice.slice();
            frame.size = end - pos;
            buffer.position(end);
            return frame;
        }

        public Allocation mux(List<FrameBytes> parts, int frameType, int packetType) {
            int total = 5;
            for (FrameBytes part : parts) total += part.size;
            Allocation body = new Allocation(total);
            body.array[0] = (byte) ((frameType << 4) | 7);
            body.array[1] = (byte) packetType;
            int at = 5;
            for (FrameBytes part : parts) {
                ByteBuffer src = part.data.duplicate();
                src.rewind();
                int n = Math.min(part.size, src.remaining());
                src.get(body.array, at, n);
                at += n;
            }
            body.size = at;
            return body;
        }
    }

    public class VideoState {
        public ByteBuffer sps;
        public ByteBuffer pps;
        public int profile;
        public boolean aacConfigSent;
        public Allocation audioTag;
        public final RawStream rawStream = new RawStream();
        public final ArrayList<FrameBytes> videoParts = new ArrayList<>();

        /** Hands one FLV tag (8 audio, 9 video) to the publisher. */
        public void writeTag(int type, int dts, int frameType, int packetType, Allocation body) {
            if (connected) {
                sentFrames++;
            } else {
                droppedFrames++;
            }
        }
    }

    public static class StreamInfo {
        public int width;
        public int height;

        public void setVideoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Who built this muxer (the StreamManager behind the callback adapter). */
    public static class StreamHolder {
        public final Object owner;

        StreamHolder(Object owner) {
            this.owner = owner;
        }
    }

    public final ConnectChecker connectChecker;
    public final StreamHolder streamHolder;
    public final VideoState videoState = new VideoState();
    public final Allocator allocator = new Allocator();
    public final StreamInfo streamInfo = new StreamInfo();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean spsPpsSent;
    public int sampleRate = 44100;
    public int retryCount;
    public int maxRetries;
    public long droppedFrames;
    public long sentFrames;
    public int videoBufferSize;
    public int audioBufferSize;
    public Thread publishThread;
    public Runnable retryRunnable;
    public String url;
    public volatile boolean connected;

    public FlvMuxer(ConnectChecker connectChecker, CallbackAdapter callbackAdapter) {
        this.connectChecker = connectChecker;
        this.streamHolder = new StreamHolder(callbackAdapter.getDelegate());
    }

    /** Connects to url (null: the last one); the stand-in server always accepts. */
    public void connect(String url) {
        if (url != null) this.url = url;
        if (this.url == null) {
            connectChecker.onConnectionFailed("No RTMP url");
            return;
        }
        connectChecker.onConnectionStarted();
        connected = true;
        connectChecker.onConnectionSuccess();
    }

    public void stop() {
        connected = false;
        handler.removeCallbacksAndMessages(null);
        connectChecker.onDisconnect();
    }
}
